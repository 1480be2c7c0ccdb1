/*
 * Drives the Operaciones activity under Robolectric, reached through the package's launch intent
 * so the manifest decides which class opens. Before each test abrir builds a fresh screen and
 * looks up its spinners and fields, and elegir, teclear and operar then work it as a user would,
 * draining the main looper where callbacks are posted. The tests check the lists, each base's
 * digit filtering, results in each output base, error toasts, the clipboard copy and the ad
 * entries logged under the tag Ads.
 */
package com.mirivia.mathematicalconverter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The six jobs of the screen, started as Android starts it: from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class OperacionesTest {

    /**
     * Positions in the base spinners, in the order the first test asserts; they also index the
     * per-base expectation arrays.
     */
    static final int DEC = 0, BIN = 1, HEX = 2, OCT = 3;

    Operaciones pantalla;
    Spinner spinnerPrimerDato, spinnerOperacion, spinnerSegundoDato, spinnerResultado;
    EditText editTextPrimerDato, editTextSegundoDato, editTextResultado;

    @Before
    public void abrir() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no activity is marked as launcher, and the
        // next line would then fail on getComponent.
        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase =
                Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume; the cast fails if the
        // launcher is any class other than Operaciones.
        pantalla = (Operaciones) Robolectric.buildActivity(clase, inicio).setup().get();
        shadowOf(getMainLooper()).idle();
        spinnerPrimerDato = pantalla.findViewById(R.id.spinnerPrimerDato);
        spinnerOperacion = pantalla.findViewById(R.id.spinnerOperacion);
        spinnerSegundoDato = pantalla.findViewById(R.id.spinnerSegundoDato);
        spinnerResultado = pantalla.findViewById(R.id.spinnerResultado);
        editTextPrimerDato = pantalla.findViewById(R.id.editTextPrimerDato);
        editTextSegundoDato = pantalla.findViewById(R.id.editTextSegundoDato);
        editTextResultado = pantalla.findViewById(R.id.editTextResultado);
    }

    void elegir(Spinner spinner, int posicion) {
        spinner.setSelection(posicion);
        // Idling runs whatever the selection posted to the main looper, so its effect on the field
        // is in place before the next keystroke.
        shadowOf(getMainLooper()).idle();
    }

    /** Types key by key into the field's editable text, so its filters apply. */
    void teclear(EditText campo, String teclas) {
        // A character the filter rejects is dropped and later ones still go in, so typing "12a3."
        // in decimal leaves "123".
        for (char tecla : teclas.toCharArray()) {
            campo.getText().append(String.valueOf(tecla));
        }
    }

    /**
     * The result is read from the field straight after the click, so it reflects only work the
     * click does synchronously.
     */
    String operar(int basePrimero, String primero, int operacion, int baseSegundo, String segundo, int baseResultado) {
        elegir(spinnerPrimerDato, basePrimero);
        teclear(editTextPrimerDato, primero);
        elegir(spinnerOperacion, operacion);
        elegir(spinnerSegundoDato, baseSegundo);
        teclear(editTextSegundoDato, segundo);
        elegir(spinnerResultado, baseResultado);
        pantalla.findViewById(R.id.buttonOperar).performClick();
        return editTextResultado.getText().toString();
    }

    String[] elementos(Spinner spinner) {
        String[] elementos = new String[spinner.getCount()];
        for (int i = 0; i < elementos.length; i++) {
            elementos[i] = (String) spinner.getItemAtPosition(i);
        }
        return elementos;
    }

    @Test
    public void abrePantallaConSusListasYElBanner() {
        String[] bases = {"Decimal", "Binario", "Hexadecimal", "Octal"};
        assertArrayEquals(bases, elementos(spinnerPrimerDato));
        assertArrayEquals(bases, elementos(spinnerSegundoDato));
        assertArrayEquals(new String[] {"+", "-", "x", "/"}, elementos(spinnerOperacion));
        assertArrayEquals(new String[] {pantalla.getString(R.string.resultdec), pantalla.getString(R.string.resultbin),
                pantalla.getString(R.string.resulthex), pantalla.getString(R.string.resultoct)}, elementos(spinnerResultado));
        // Index 0 is the first Ads entry, logged when the banner's ad is requested during setup.
        assertEquals("banner requested", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }

    @Test
    public void cadaBaseVaciaElCampoYSoloAceptaSusDigitos() {
        // Indexed by base: binary keeps 1, 0, 1 from "1021"; hex drops G and the space but keeps
        // both letter cases; octal stops at 8 and 9.
        String[] teclas = {"12a3.", "1021", "1fGa F", "1789"};
        String[] aceptadas = {"123", "101", "1faF", "17"};
        Spinner[] spinners = {spinnerPrimerDato, spinnerSegundoDato};
        EditText[] campos = {editTextPrimerDato, editTextSegundoDato};
        for (int dato = 0; dato < 2; dato++) {
            for (int base : new int[] {BIN, HEX, OCT, DEC}) {
                // The field is filled before the switch so the empty check can show that changing
                // the base clears it.
                teclear(campos[dato], "7");
                elegir(spinners[dato], base);
                assertEquals("", campos[dato].getText().toString());
                teclear(campos[dato], teclas[base]);
                assertEquals(aceptadas[base], campos[dato].getText().toString());
            }
        }
    }

    @Test
    public void operaYEscribeElResultadoEnLaBaseElegida() {
        // 101 in binary is 5 and 1F in hex is 31, so the sum is 36: "36.0" in decimal, 100100, 24
        // and 44 in the other bases.
        String[] resultados = {"36.0", "100100", "24", "44"};
        for (int base = DEC; base <= OCT; base++) {
            assertEquals(resultados[base], operar(BIN, "101", 0, HEX, "1F", base));
        }
        // 17 in octal is 15, so with 5 the four operations give 20, 10, 75 and 3.
        String[] porOperacion = {"20.0", "10.0", "75.0", "3.0"};
        for (int operacion = 0; operacion < 4; operacion++) {
            assertEquals(porOperacion[operacion], operar(OCT, "17", operacion, DEC, "5", DEC));
        }
    }

    @Test
    public void unDatoVacioAvisaYDejaElResultado() {
        operar(DEC, "2", 0, DEC, "3", DEC);
        // Emptying one field alone is enough to reach the missing-data path, and the earlier 5.0
        // must survive it.
        editTextSegundoDato.setText("");
        pantalla.findViewById(R.id.buttonOperar).performClick();
        assertEquals(pantalla.getString(R.string.errordata), ShadowToast.getTextOfLatestToast());
        assertEquals("5.0", editTextResultado.getText().toString());
    }

    @Test
    public void cadaSegundaPulsacionMuestraUnAnuncioAlCargarse() {
        operar(DEC, "2", 0, DEC, "3", DEC);
        shadowOf(getMainLooper()).idle();
        // After the first press and idling, the only Ads entry is the banner's, so no interstitial
        // has been shown yet.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        pantalla.findViewById(R.id.buttonOperar).performClick();
        // The interstitial is shown from the load callback posted to the main looper, so nothing
        // is logged until idling.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        shadowOf(getMainLooper()).idle();
        assertEquals("interstitial shown", ShadowLog.getLogsForTag("Ads").get(1).msg);
    }

    @Test
    public void tocarElResultadoLoCopia() {
        operar(BIN, "101", 0, HEX, "1F", HEX);
        editTextResultado.performClick();
        ClipboardManager portapapeles = (ClipboardManager) pantalla.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("24", portapapeles.getText().toString());
        assertEquals(pantalla.getString(R.string.texto_copiado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dividirPorCeroDaInfinitoEnDecimalYAvisaEnBinario() {
        assertEquals("Infinity", operar(DEC, "1", 3, DEC, "0", DEC));
        // 1/0 as a double is Infinity; converting it to binary fails, so the toast appears and the
        // field keeps the decimal Infinity.
        assertEquals("Infinity", operar(DEC, "1", 3, DEC, "0", BIN));
        assertEquals(pantalla.getString(R.string.errorcalculo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unHexadecimalFueraDeIntAvisaYNoCambiaElResultado() {
        assertEquals("5.0", operar(DEC, "2", 0, DEC, "3", DEC));
        // 80000000 hex is 2^31, one past the largest int, so the datum cannot be read as an int
        // and the previous 5.0 remains.
        assertEquals("5.0", operar(HEX, "80000000", 0, DEC, "3", DEC));
        assertEquals(pantalla.getString(R.string.errorcalculo), ShadowToast.getTextOfLatestToast());
    }
}
