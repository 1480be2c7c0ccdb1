/*
 * Does arithmetic on two numbers that can each be typed in decimal, binary, hexadecimal or octal,
 * and shows the result in a chosen base. onCreate fills four spinners, loads a banner ad, and
 * wires the two input spinners so that picking a base clears the matching field and limits which
 * characters it accepts. operar reads both fields, turns each into a double according to its base
 * spinner, applies the selected operator, then writes the result in the base picked on the result
 * spinner. It also counts its calls to load an interstitial ad on every second one, and makes the
 * result field copy its text to the clipboard when tapped.
 */
package com.mirivia.mathematicalconverter;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Operaciones extends AppCompatActivity {

    /**
     * Each spinner's position matches the arrays built in onCreate: 0 decimal, 1 binary, 2
     * hexadecimal, 3 octal for the data spinners and "+", "-", "x", "/" for the operation spinner.
     */
    Spinner
            spinnerPrimerDato,
            spinnerSegundoDato,
            spinnerOperacion,
            spinnerResultado;

    EditText
            editTextPrimerDato,
            editTextSegundoDato,
            editTextResultado;


    /**
     * Created and given its unit id in onCreate, but only loaded from operar.
     */
    InterstitialAd interstitialAd;

    ArrayAdapter<String>
            spinnerPrimerDatoArray,
            spinnerOperacionArray,
            spinnerSegundoDatoArray,
            spinnerResultadoArray;

    /**
     * Incremented at the start of each operar call and never reset, so the even values 2, 4, 6 and
     * so on trigger an interstitial load.
     */
    int contadorOperaciones = 0;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operaciones);

            String dec = getString(R.string.decimallv);
            String bin = getString(R.string.binariolv);
            String hex = getString(R.string.hexadecimallv);
            String oct = getString(R.string.octallv);

            String resDec = getString(R.string.resultdec);
            String resBin = getString(R.string.resultbin);
            String resHex = getString(R.string.resulthex);
            String resOct = getString(R.string.resultoct);

            // The order in each of these arrays fixes the positions that the listeners and operar
            // test against, so reordering them changes which base a position means.
            String primerDato[] = {dec, bin, hex, oct};
            // operar compares the selected item with these same literals using ==. That matches
            // because identical string literals are one interned object, so the text here must
            // stay exactly equal to the literals there.
            String operacion[] = {"+", "-", "x", "/"};
            String segundoDato[] = {dec, bin, hex, oct};
            String resultado[] = {resDec, resBin, resHex, resOct};

        //Código para anuncios:
        MobileAds.initialize(this, getString(R.string.IdAppPublicidad));
        interstitialAd = new InterstitialAd(Operaciones.this);
        interstitialAd.setAdUnitId(getString(R.string.IdPublicidadPantallaCompleta));
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.IdPublicidadBanner));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner that is shown is the layout's adView, loaded with a request that has no extra
        // parameters.
        mAdView.loadAd(adRequest);

        spinnerPrimerDato = findViewById(R.id.spinnerPrimerDato);
        spinnerOperacion = findViewById(R.id.spinnerOperacion);
        spinnerSegundoDato = findViewById(R.id.spinnerSegundoDato);
        spinnerResultado = findViewById(R.id.spinnerResultado);

        ArrayAdapter<String> spinnerPrimerDatoArray = new ArrayAdapter<>(this, R.layout.spinner_personalizado, primerDato);
        ArrayAdapter<String> spinnerOperacionArray = new ArrayAdapter<>(this, R.layout.spinner_personalizado_2, operacion);
        ArrayAdapter<String> spinnerSegundoDatoArray = new ArrayAdapter<>(this, R.layout.spinner_personalizado, segundoDato);
        ArrayAdapter<String> spinnerResultadoArray = new ArrayAdapter<>(this, R.layout.spinner_personalizado, resultado);

        spinnerPrimerDato.setAdapter(spinnerPrimerDatoArray);
        spinnerOperacion.setAdapter(spinnerOperacionArray);
        spinnerSegundoDato.setAdapter(spinnerSegundoDatoArray);
        spinnerResultado.setAdapter(spinnerResultadoArray);

        editTextPrimerDato = findViewById(R.id.editTextPrimerDato);
        editTextSegundoDato = findViewById(R.id.editTextSegundoDato);
        editTextResultado = findViewById(R.id.editTextResultado);

        // Each choice first clears the field, so digits typed for the previous base are never kept
        // under the new base's limits.
        spinnerPrimerDato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0){//decimal
                    editTextPrimerDato.setText("");
                    editTextPrimerDato.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // DigitsKeyListener lets only the listed characters in, so a decimal entry
                    // here is a whole number with no sign or point.
                    editTextPrimerDato.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                }
                else if (i == 1){//binario
                    editTextPrimerDato.setText("");
                    editTextPrimerDato.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Only 0 and 1 are accepted, and the order of the characters in the string
                    // does not matter.
                    editTextPrimerDato.setKeyListener(DigitsKeyListener.getInstance("10"));
                }
                else if (i == 2){//hexadecimal
                    editTextPrimerDato.setText("");
                    // Hexadecimal needs the letters a to f, so a text keyboard is used and the
                    // InputFilter below does the limiting instead of a digit listener.
                    editTextPrimerDato.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextPrimerDato.setFilters(new InputFilter[] {
                            new InputFilter() {
                                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                                    // Returning "" drops the inserted text and returning src keeps
                                    // it. Only hex digits pass, so a pasted run with spaces is
                                    // rejected whole.
                                    if (src.toString().matches(" ")){
                                        return "";
                                    }
                                    if (src.toString().matches("[0-9a-fA-F]+")) {
                                        return src;
                                    }
                                    return "";
                                }
                            }
                    });
                }
                else if (i == 3){//octal
                    editTextPrimerDato.setText("");
                    editTextPrimerDato.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editTextPrimerDato.setKeyListener(DigitsKeyListener.getInstance("01234567"));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Mirrors the first spinner's listener for the second field, with the same positions and
        // character sets.
        spinnerSegundoDato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0){//decimal
                    editTextSegundoDato.setText("");
                    editTextSegundoDato.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editTextSegundoDato.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                }
                else if (i == 1){//binario
                    editTextSegundoDato.setText("");
                    editTextSegundoDato.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editTextSegundoDato.setKeyListener(DigitsKeyListener.getInstance("10"));
                }
                else if (i == 2){//hexadecimal
                    editTextSegundoDato.setText("");
                    editTextSegundoDato.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextSegundoDato.setFilters(new InputFilter[] {
                            new InputFilter() {
                                // dst and the positions are ignored, so only the inserted text is
                                // checked. A deletion arrives as an empty src, fails the pattern
                                // and returns "", which still lets the deletion go through.
                                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                                    if (src.toString().matches(" ")){
                                        return "";
                                    }
                                    if (src.toString().matches("[0-9a-fA-F]+")) {
                                        return src;
                                    }
                                    return "";
                                }
                            }
                    });
                }
                else if (i == 3){//octal
                    editTextSegundoDato.setText("");
                    editTextSegundoDato.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editTextSegundoDato.setKeyListener(DigitsKeyListener.getInstance("01234567"));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void operar(View view){
        // Any NumberFormatException thrown below leaves the result field unchanged and shows
        // the errorcalculo toast.
        try {
            // The count goes up even when the inputs turn out to be empty or invalid.
            contadorOperaciones++;

            if (contadorOperaciones % 2 == 0){
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                // A new listener is set on each even call, and it shows the interstitial as soon
                // as that load finishes.
                interstitialAd.setAdListener(new AdListener(){
                    public void onAdLoaded(){
                        super.onAdLoaded();
                        interstitialAd.show();
                    }
                });
            }

            String primerDato;
            String segundoDato;
            String strResultado;

            primerDato = editTextPrimerDato.getText().toString();
            segundoDato = editTextSegundoDato.getText().toString();
            // If no operator branch below matches, this earlier text from the result field is what
            // gets converted.
            strResultado = editTextResultado.getText().toString();

            // With either field empty, only the errordata toast is shown and the result field
            // keeps its old text.
            if (primerDato.equals("") || segundoDato.equals("")){
                String errorData = getString(R.string.errordata);
                Toast.makeText(getApplicationContext(), errorData, Toast.LENGTH_LONG).show();
            }
            else {
                // For an ArrayAdapter the item id equals the position, so 0 to 3 here mean
                // decimal, binary, hexadecimal and octal.
                if (spinnerPrimerDato.getSelectedItemId() == 0){//convertir primer dato a decimal
                    // Reprinting through Double.toString gives every base the same string form for
                    // the parse below, for example "42" becomes "42.0".
                    primerDato = Double.toString(Double.parseDouble(primerDato));
                }
                else if (spinnerPrimerDato.getSelectedItemId() == 1){//convertir primer dato a decimal
                    // Adds 2 raised to each set bit's place value, counted from the right. For
                    // example "1011" has length 4, so i=0 adds 2^3=8, i=2 adds 2^1=2 and i=3 adds
                    // 2^0=1, giving 11.0. Any character other than '1' counts as 0, and no length
                    // limit applies, unlike the int parses.
                    double conversion = 0;
                    for (int i = 0; i < primerDato.length(); i++){
                        if (primerDato.charAt(i) == '1'){
                            conversion = conversion + Math.pow(2,primerDato.length() - 1 - i);
                        }
                    }
                    primerDato = Double.toString(conversion);
                }
                else if (spinnerPrimerDato.getSelectedItemId() == 2){//convertir primer dato a decimal
                    // parseInt with radix 16 only accepts values that fit in a signed int. For
                    // example, "80000000" throws NumberFormatException, which the catch reports.
                    primerDato = Double.toString(Integer.parseInt(primerDato, 16));
                }
                else if (spinnerPrimerDato.getSelectedItemId() == 3){//convertir primer dato a decimal
                    // Radix 8 with the same signed int limit as hexadecimal, for example "17"
                    // gives 15, stored as "15.0".
                    primerDato = Double.toString(Integer.parseInt(primerDato, 8));
                }

                // The second value is converted by the same rules as the first, based on its own
                // spinner.
                if (spinnerSegundoDato.getSelectedItemId() == 0){//convertir segundo dato a decimal
                    segundoDato = Double.toString(Double.parseDouble(segundoDato));
                }
                else if (spinnerSegundoDato.getSelectedItemId() == 1){//convertir segundo dato a decimal
                    double conversion = 0;
                    for (int i = 0; i < segundoDato.length(); i++){
                        if (segundoDato.charAt(i) == '1'){
                            conversion = conversion + Math.pow(2,segundoDato.length() - 1 - i);
                        }
                    }
                    segundoDato = Double.toString(conversion);
                }
                else if (spinnerSegundoDato.getSelectedItemId() == 2){//convertir segundo dato a decimal
                    segundoDato = Double.toString(Integer.parseInt(segundoDato, 16));
                }
                else if (spinnerSegundoDato.getSelectedItemId() == 3){//convertir segundo dato a decimal
                    segundoDato = Double.toString(Integer.parseInt(segundoDato, 8));
                }

                // Each branch above leaves a Double.toString result, so these parses read back the
                // converted values.
                double primer = Double.parseDouble(primerDato);
                double segundo = Double.parseDouble(segundoDato);

                // getSelectedItem returns the same String objects as the operacion array, which is
                // why reference equality finds the operator.
                if (spinnerOperacion.getSelectedItem() == "+"){
                    strResultado = Double.toString(primer + segundo);
                }
                else if (spinnerOperacion.getSelectedItem() == "-"){
                    strResultado = Double.toString(primer - segundo);
                }
                else if (spinnerOperacion.getSelectedItem() == "x"){
                    // "x" is the label shown for multiplication.
                    strResultado = Double.toString(primer * segundo);
                }
                else if (spinnerOperacion.getSelectedItem() == "/"){
                    // Dividing by zero in double does not throw. It gives Infinity or NaN, which
                    // the decimal branch shows as text and the other bases report as an error.
                    strResultado = Double.toString(primer / segundo);
                }
                // Parsing and reprinting keeps the double form, so 7 / 2 shows "3.5", and Infinity
                // or NaN show as text.
                if (spinnerResultado.getSelectedItemId() == 0){//convertir resultado a decimal
                    double conversionDeDecimal = Double.parseDouble(strResultado);
                    editTextResultado.setText(Double.toString(conversionDeDecimal));
                }
                else if (spinnerResultado.getSelectedItemId() == 1){//convertir resultado a binario
                    double conversionDeDecimal = Double.parseDouble(strResultado);
                    // new BigDecimal takes the double's exact value and toBigInteger drops the
                    // fraction toward zero. For example 5.75 gives 5, shown as "101", and -5 gives
                    // "-101".
                    BigInteger resultadoBinario = new BigDecimal(conversionDeDecimal).toBigInteger();
                    editTextResultado.setText(resultadoBinario.toString(2));
                }
                else if (spinnerResultado.getSelectedItemId() == 2){//convertir resultado a hexadecimal
                    // As in binary, the fraction is dropped toward zero and the sign is kept, so
                    // -25.5 gives "-19". "Infinity" throws NumberFormatException.
                    String hexadecimal = new BigDecimal(Double.parseDouble(strResultado)).toBigInteger().toString(16);
                    editTextResultado.setText(hexadecimal);
                }
                else if (spinnerResultado.getSelectedItemId() == 3){//convertir resultado a octal
                    // Same truncation as the other bases, for example 100.0 gives "144". Infinity
                    // or NaN make the BigDecimal constructor throw NumberFormatException.
                    String octal = new BigDecimal(Double.parseDouble(strResultado)).toBigInteger().toString(8);
                    editTextResultado.setText(octal);
                }
            }
        }
        catch (NumberFormatException nfe){
            // Only NumberFormatException is caught, whether it comes from a radix parse or a
            // non-finite BigDecimal, and the result field keeps whatever it showed before.
            Toast.makeText(getApplicationContext(), getString(R.string.errorcalculo), Toast.LENGTH_LONG).show();
        }

        // This runs after every operar call, including failed ones, and replaces the previous
        // click listener each time. Until operar has run once, tapping the result field does not
        // copy anything.
        final ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        editTextResultado.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies whatever the field shows at the moment of the tap, which can be an older
                // result if the last operation failed.
                clipboard.setText(editTextResultado.getText());
                Toast.makeText(getApplicationContext(), getString(R.string.texto_copiado), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
