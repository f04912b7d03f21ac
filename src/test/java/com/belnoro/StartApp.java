/*
 * Runs a scripted user session against the real activity under Robolectric. start() builds the
 * activity, then handles each step in order: encontra finds the view by its id name, the step
 * types or clicks, and mostraTela prints the screen. mostraTela first drains the main looper so
 * that posted work, dialogs and toasts have settled. It then prints the visible views through
 * escreve and renders PNGs through salva. Screens are numbered by the shared tela counter. While a
 * dialog is showing, steps act on the dialog's views before the activity's.
 */
package com.belnoro;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoro.activity.MinhaRotaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric is this app's host. It starts MinhaRotaActivity, as
 * the launcher would, for a user who allows location, prints what the screen shows and writes
 * screenshots to target/start/. -Dpassos="id;id=texto;..." are the user's taps (a view id) and
 * typing (id=texto), one after the other, each followed by the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private MinhaRotaActivity activity;
    /**
     * Screen counter shared by every mostraTela call; it starts at 0, so the first screen,
     * "inicio", is number 1 and is saved as 1-tela.png.
     */
    private int tela = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its start already finds location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() takes the activity through creation to resumed and visible, so the first screen
        // is what a user sees at launch.
        activity = Robolectric.buildActivity(MinhaRotaActivity.class).setup().get();
        mostraTela("inicio");
        // Without the property the value is empty; split then gives a single empty step, which the
        // blank check skips, so only the start screen prints.
        String passos = System.getProperty("passos", "");
        for (String passo : passos.split(";")) {
            if (passo.trim().isEmpty()) continue;
            // Limit 2 keeps any later '=' in the typed text: "nome=a=b" types "a=b" into nome.
            String[] partes = passo.split("=", 2);
            View view = encontra(partes[0].trim());
            // A name that matches no view is reported and skipped, and no screen number is used
            // for it.
            if (view == null) {
                System.out.println("!! nenhuma view '" + partes[0].trim() + "' na tela");
                continue;
            }
            // A step with '=' needs an EditText, otherwise the cast throws and the run stops.
            if (partes.length == 2) {
                ((EditText) view).setText(partes[1]);
            } else {
                view.performClick();
            }
            mostraTela(passo.trim());
        }
    }

    private View encontra(String nome) {
        // Looks the name up among the app's id resources at run time, so steps use the layout's id
        // names.
        int id = activity.getResources().getIdentifier(nome, "id", activity.getPackageName());
        Dialog dialog = dialogAberto();
        // An open dialog is searched first; the activity is searched only when the dialog has no
        // view with that id.
        View view = dialog != null ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    private static Dialog dialogAberto() {
        // getLatestDialog can return a dialog that was already dismissed, so only one still
        // showing counts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void mostraTela(String passo) throws Exception {
        // Runs queued main-thread work first, so a click's posted effects show up before anything
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        tela++;
        System.out.println("=== " + tela + ": " + passo + " ===");
        View decor = activity.getWindow().getDecorView();
        escreve(decor, "    ");
        String arquivo = salva(decor, tela + "-tela.png");
        Dialog dialog = dialogAberto();
        if (dialog != null) {
            System.out.println("  dialogo aberto:");
            escreve(dialog.getWindow().getDecorView(), "    ");
            arquivo += ", " + salva(dialog.getWindow().getDecorView(), tela + "-dialogo.png");
        }
        // The latest toast stays readable through later steps, so the same toast can print on
        // several screens.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("  imagens: " + arquivo);
        if (activity.isFinishing()) {
            System.out.println("  (a activity foi encerrada)");
        }
    }

    /** Visible texts, buttons and fields, in screen order. */
    private void escreve(View view, String margem) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // Views without a positive id print no [name].
            String nome = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            String tipo = view instanceof EditText ? "campo " : view instanceof Button ? "botao " : "";
            // Empty labels are dropped, but fields and buttons print even when empty, for example
            // "campo [nome] ".
            if (texto.getText().length() > 0 || !tipo.isEmpty()) {
                System.out.println(margem + tipo + (nome.isEmpty() ? "" : "[" + nome + "] ") + texto.getText());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                escreve(grupo.getChildAt(i), margem);
            }
        }
    }

    private static String salva(View view, String nome) throws Exception {
        // Forces a fixed 480x800 layout before drawing, so every PNG has that size whatever the
        // window size was; a dialog's decor is stretched to it too.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File arquivo = new File("target/start", nome);
        // Creates target/start on first use, relative to the working directory.
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        return arquivo.getPath();
    }
}
