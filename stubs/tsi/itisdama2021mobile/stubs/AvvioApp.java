/*
 * STAND-IN del dispositivo Android: avvia MainActivity in Robolectric, l'host dell'app qui, con
 * RecuperoIP.UrlPubblico puntato allo stand-in del server su questa macchina (ServerDama, avviato
 * qui se la porta -Dporta, 8080 di base, e' libera) e mostra lo schermo come testo.
 * Comandi, uno per riga: "a" avvia partita, "x" abbandona, "riga colonna" tocca la casella come
 * e' mostrata, "q" (o la fine dell'input) esce.
 */
package tsi.itisdama2021mobile.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tsi.itisdama2021mobile.MainActivity;
import tsi.itisdama2021mobile.R;
import tsi.itisdama2021mobile.RecuperoIP;

@RunWith(RobolectricTestRunner.class)
public class AvvioApp
{
    public static void main(String[] Arg)
    {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result R = new JUnitCore().run(AvvioApp.class);
        for (Failure F : R.getFailures())
            System.out.println(F.getTrace());
        System.exit(R.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void sessione() throws Exception
    {
        int Porta = Integer.getInteger("porta", 8080);
        try
        {
            new ServerDama(Porta, 120000, 300000, 10000);
            System.out.println("Stand-in del server di gioco avviato sulla porta " + Porta);
        }
        catch (BindException E)
        {
            System.out.println("Porta " + Porta + " occupata: uso lo stand-in gia' attivo");
        }
        RecuperoIP.UrlPubblico = "http://localhost:" + Porta + "/mioIP.html";
        MainActivity A = Robolectric.buildActivity(MainActivity.class).setup().get();

        LinkedBlockingQueue<String> Comandi = new LinkedBlockingQueue<>();
        Thread Lettore = new Thread(() -> {
            BufferedReader In = new BufferedReader(new InputStreamReader(System.in));
            try
            {
                for (String Riga = In.readLine(); Riga != null; Riga = In.readLine())
                    Comandi.add(Riga.trim());
            }
            catch (Exception E) { }
            Comandi.add("q");
        });
        Lettore.setDaemon(true);
        Lettore.start();

        String Mostrato = "";
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            String S = Schermo(A);
            if (!S.equals(Mostrato))
                System.out.println(Mostrato = S);
            String C = Comandi.poll(100, TimeUnit.MILLISECONDS);
            if (C == null || C.isEmpty())
                continue;
            if (C.equals("q"))
                break;
            String[] RC = C.split("\\s+");
            if (C.equals("a") || C.equals("x"))
            {
                Button B = A.findViewById(C.equals("a") ? R.id.plsAvviaPartita : R.id.plsAbbandona);
                if (B.isEnabled())
                    B.performClick();
                else
                    System.out.println("Pulsante disattivato");
            }
            else if (RC.length == 2 && RC[0].matches("[0-7]") && RC[1].matches("[0-7]"))
                Casella(A, Integer.parseInt(RC[0]), Integer.parseInt(RC[1])).performClick();
            else
                System.out.println("Comandi: a, x, riga colonna (0-7), q");
        }
    }

    static ImageView Casella(MainActivity A, int Riga, int Colonna)
    {
        TableLayout T = A.findViewById(R.id.tblDgv);
        return (ImageView) ((TableRow) T.getChildAt(Riga)).getChildAt(Colonna);
    }

    /** La casella come e' mostrata: ' ' chiara, '.' scura vuota, b n pedine, B N dame, '*' evidenziata. */
    public static char Simbolo(MainActivity A, int Riga, int Col)
    {
        int Id = shadowOf(((BitmapDrawable) Casella(A, Riga, Col).getDrawable()).getBitmap()).getCreatedFromResId();
        return Id == R.drawable.casella_bianca ? ' '
                : Id == R.drawable.casella_nera_con_pedina_bianca ? 'b'
                : Id == R.drawable.casella_nera_con_pedina_nera ? 'n'
                : Id == R.drawable.casella_nera_con_dama_bianca ? 'B'
                : Id == R.drawable.casella_nera_con_dama_nera ? 'N'
                : Id == R.drawable.casella_nera_selezionata ? '*' : '.';
    }

    /** Lo schermo come testo: la damiera, il messaggio e i pulsanti. */
    public static String Schermo(MainActivity A)
    {
        StringBuilder S = new StringBuilder("\n   0 1 2 3 4 5 6 7\n");
        for (int Riga = 0; Riga < 8; Riga++)
        {
            S.append(Riga).append(' ');
            for (int Col = 0; Col < 8; Col++)
                S.append(' ').append(Simbolo(A, Riga, Col));
            S.append('\n');
        }
        TextView Tv = A.findViewById(R.id.tvMessaggio);
        boolean Rosso = Tv.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) Tv.getBackground()).getColor() == A.getColor(R.color.RossoScuro);
        S.append(Rosso ? "[rosso] " : "").append(Tv.getText()).append('\n');
        S.append(Pulsante(A, R.id.plsAvviaPartita, "a")).append("   ").append(Pulsante(A, R.id.plsAbbandona, "x"));
        return S.toString();
    }

    private static String Pulsante(MainActivity A, int Id, String Comando)
    {
        Button B = A.findViewById(Id);
        return "[" + Comando + "] " + B.getText() + (B.isEnabled() ? "" : " (disattivato)");
    }
}
