/*
 * Drives MainActivity under Robolectric over real HTTP against a ServerDama on a free localhost
 * port, while the opponent is either a second activity or the test itself posting PDUs. Each test
 * starts its server through Server(...), which points RecuperoIP.UrlPubblico at the server's
 * address page, and creates activities through NuovaApp so that chiudi can stop their polling
 * loops and the server afterwards. Replies that arrive on background threads reach the screen only
 * when the main looper is idled, which Aspetta does while it waits. The board is read back as
 * characters through Simbolo.
 */
package tsi.itisdama2021mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tsi.itisdama2021mobile.stubs.AvvioApp.Simbolo;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TableRow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import tsi.itisdama2021mobile.stubs.ServerDama;

/**
 * I lavori dell'app attraverso MainActivity, contro lo stand-in del server su una porta libera;
 * l'avversario e' un'altra MainActivity o il test stesso via HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Ten minutes in milliseconds, passed for any server timeout that a test does not exercise, so
     * that it never fires during the test.
     */
    static final long LUNGO = 600000;
    ServerDama Server;
    ArrayList<MainActivity> App = new ArrayList<>();

    /**
     * The three times, in milliseconds, are the wait for an opponent, the time allowed per move
     * and the allowed silence of a player; port 0 gives a free port. UrlPubblico must be set
     * before any activity asks for a match. Otherwise the app would look up a different address
     * page.
     */
    ServerDama Server(long Attesa, long Mossa, long Assenza) throws Exception
    {
        Server = new ServerDama(0, Attesa, Mossa, Assenza);
        RecuperoIP.UrlPubblico = Server.UrlBase() + "/mioIP.html";
        return Server;
    }

    /**
     * setup() takes the activity through create, start and resume; recording it in App lets chiudi
     * stop its polling thread later.
     */
    MainActivity NuovaApp()
    {
        MainActivity A = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.add(A);
        return A;
    }

    /**
     * finePartitaDalServer also calls this between rounds. App is never emptied, so Stop is set
     * again on activities that were already stopped. The 700 ms pause gives running polling
     * threads time to see Stop before the server goes away.
     */
    @After
    public void chiudi() throws Exception
    {
        for (MainActivity A : App)
            A.mioPolling.Stop = true;
        Thread.sleep(700);
        if (Server != null)
            Server.Ferma();
    }

    /** L'avversario via HTTP: invia una PDU e restituisce la risposta. */
    PDU Invia(String Pdu) throws Exception
    {
        // The PDU is sent unencoded, and ServerDama URL-decodes it; PDUs made of digits, '|', ',',
        // '-' and '*' pass through unchanged. An answer of 400, which ServerDama gives to a PDU it
        // rejects, makes getInputStream throw an IOException and so fails the test.
        HttpURLConnection C = (HttpURLConnection) new URL(Server.UrlBase() + "/RequestDaApp.aspx").openConnection();
        C.setDoOutput(true);
        C.getOutputStream().write(("Dati=" + Pdu).getBytes());
        return new PDU(new BufferedReader(new InputStreamReader(C.getInputStream())).readLine());
    }

    /**
     * Allows at most 100 rounds of 50 ms, about five seconds, idling the main looper each round so
     * that work posted by the polling thread reaches the views; the final assert fails the test if
     * the condition never held.
     */
    static void Aspetta(BooleanSupplier Condizione) throws InterruptedException
    {
        for (int K = 0; K < 100 && !Condizione.getAsBoolean(); K++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Condizione.getAsBoolean());
    }

    static void AspettaMessaggio(MainActivity A, String Messaggio) throws InterruptedException
    {
        Aspetta(() -> A.tvMessaggio.getText().toString().equals(Messaggio));
    }

    static void Tocca(MainActivity A, int Riga, int Col)
    {
        A.mioDgv.GrigliaImm[Riga][Col].performClick();
    }

    /** Una partita avviata: l'app e' il bianco se chiede per prima; l'avversario via HTTP. */
    MainActivity Partita(boolean AppBianco, PDU[] Avversario) throws Exception
    {
        // ServerDama gives white to whoever joins first and black to the second, so the order of
        // the two join requests decides the app's colour. When the app is white, ServerDama queues
        // operation 6 for it once the test joins, and the app's polling turns that into "Fai la
        // tua mossa". Avversario[0] is used as an out-parameter holding the test's join reply,
        // whose ids later requests reuse.
        MainActivity A = NuovaApp();
        if (!AppBianco)
            Avversario[0] = Invia("1|0|1|0");
        A.plsAvviaPartita.performClick();
        if (AppBianco)
        {
            Avversario[0] = Invia("1|0|1|0");
            AspettaMessaggio(A, "Fai la tua mossa");
        }
        return A;
    }

    /**
     * With ServerDama's ids (player 1, match 2, then player 3 for whoever joins second), a test
     * that joined second and sends a move gets "2|3|7|2,0-3,1".
     */
    String Avversario(PDU P, int Operazione, String Dati) { return P.idPartita + "|" + P.idGiocatore + "|" + Operazione + "|" + Dati; }

    /** Un server su http://localhost:<porta>/ che risponde 200 senza corpo dopo Ritardo ms. */
    static HttpServer Risponditore(long Ritardo) throws Exception
    {
        // Every path, including unknown ones, gets 200 with no body (length -1) after the delay.
        // The sleep runs on the server's own dispatch thread, so a slow answer holds up any
        // request that follows it.
        HttpServer S = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        S.createContext("/", E -> {
            try { Thread.sleep(Ritardo); } catch (InterruptedException I) { }
            E.sendResponseHeaders(200, -1);
            E.close();
        });
        S.start();
        return S;
    }

    /**
     * Counts live threads whose stack holds any frame of MainActivity$Polling. A thread that is
     * sleeping inside Polling code still counts.
     */
    static long PollingAttivi()
    {
        return Thread.getAllStackTraces().values().stream()
                .filter(S -> Arrays.stream(S).anyMatch(F -> F.getClassName().endsWith("MainActivity$Polling"))).count();
    }

    @Test
    public void avvioMostraDamieraEMessaggio()
    {
        MainActivity A = NuovaApp();
        // No server is started here, so Server stays null and chiudi skips Ferma.
        assertEquals(8, A.tblDgv.getChildCount());
        for (int R = 0; R < 8; R++)
        {
            TableRow Riga = (TableRow) A.tblDgv.getChildAt(R);
            assertEquals(8, Riga.getChildCount());
            for (int C = 0; C < 8; C++)
            {
                assertTrue(((ImageView) Riga.getChildAt(C)).hasOnClickListeners());
                // Dark squares are those where R+C is even: (0,0) shows '.' and (0,1) shows ' '.
                assertEquals((R + C) % 2 == 0 ? '.' : ' ', Simbolo(A, R, C));
            }
        }
        assertEquals("Chiedi di giocare ...", A.tvMessaggio.getText().toString());
        // un tocco prima della partita non fa nulla
        Tocca(A, 0, 0);
        assertEquals("Chiedi di giocare ...", A.tvMessaggio.getText().toString());
    }

    @Test
    public void richiestaPartita() throws Exception
    {
        // The first app gets operation 2 and waits; the second gets operation 5 and becomes black,
        // so it waits for white's move.
        Server(LUNGO, LUNGO, LUNGO);
        MainActivity Primo = NuovaApp();
        Primo.plsAvviaPartita.performClick();
        assertEquals("ATTESA PARTITA", Primo.Stato);
        assertEquals("Attendi l'arrivo di un avversario", Primo.tvMessaggio.getText().toString());
        assertTrue(Primo.plsAbbandona.isEnabled());
        assertFalse(Primo.plsAvviaPartita.isEnabled());

        MainActivity Secondo = NuovaApp();
        Secondo.plsAvviaPartita.performClick();
        assertEquals("ATTESA MOSSA", Secondo.Stato);
        assertEquals(Pezzo.Colori.Nero, Secondo.mioGiocatore.Colore());
        // damiera ruotata: il nero vede le sue pedine in basso
        assertEquals('b', Simbolo(Secondo, 0, 0));
        assertEquals('n', Simbolo(Secondo, 7, 7));
    }

    @Test
    public void richiestaPartitaSenzaIndirizzo() throws Exception
    {
        Server(LUNGO, LUNGO, LUNGO);
        // No context of ServerDama matches this path, so its HttpServer answers 404, and the start
        // button is enabled again after the error.
        RecuperoIP.UrlPubblico = Server.UrlBase() + "/nessuna.html";
        MainActivity A = NuovaApp();
        A.plsAvviaPartita.performClick();
        assertEquals("ERRORE: Impossibile individuare l'indirizzo del Server", A.tvMessaggio.getText().toString());
        assertTrue(A.plsAvviaPartita.isEnabled());

        // una pagina dell'indirizzo vuota
        HttpServer Vuoto = Risponditore(0);
        // Here the address page exists but has an empty body, and the app still reports that it
        // cannot find the server.
        RecuperoIP.UrlPubblico = "http://localhost:" + Vuoto.getAddress().getPort() + "/";
        A.plsAvviaPartita.performClick();
        assertEquals("ERRORE: Impossibile individuare l'indirizzo del Server", A.tvMessaggio.getText().toString());
        Vuoto.stop(0);
    }

    @Test
    public void abbandono() throws Exception
    {
        Server(LUNGO, LUNGO, LUNGO);
        MainActivity A = NuovaApp();
        A.plsAvviaPartita.performClick();
        A.plsAbbandona.performClick();
        assertEquals("Hai abbandonato prima dell'arrivo di un avversario.", A.tvMessaggio.getText().toString());
        assertEquals("PARTITA TERMINATA", A.Stato);
        assertTrue(A.plsAvviaPartita.isEnabled());
        // una nuova richiesta subito dopo: resta un solo Polling
        A.plsAvviaPartita.performClick();
        Thread.sleep(700);
        // Asserts that the loop of the abandoned request does not live on beside the new one.
        assertEquals(1, PollingAttivi());
        A.plsAbbandona.performClick();
        Thread.sleep(700);

        PDU[] Avversario = new PDU[1];
        MainActivity B = Partita(true, Avversario);
        B.plsAbbandona.performClick();
        assertEquals("HAI PERSO: hai abbandonato!", B.tvMessaggio.getText().toString());
        // App B abandoned, so ServerDama queued operation 14 for the test, which the test receives
        // on its next poll (operation 3).
        assertEquals(14, Invia(Avversario(Avversario[0], 3, "")).Operazione);
    }

    @Test
    public void abbandonoSenzaServer() throws Exception
    {
        Server(LUNGO, LUNGO, LUNGO);
        MainActivity A = NuovaApp();
        A.plsAvviaPartita.performClick();
        // Polling is stopped so that only the abandon request reaches the slow server set below.
        A.mioPolling.Stop = true;
        Thread.sleep(700);
        // un server che risponde oltre l'attesa massima: errore, non la risposta precedente
        HttpServer Lento = Risponditore(5500);
        RequestHTTP.UrlRequest = "http://localhost:" + Lento.getAddress().getPort() + "/";
        A.plsAbbandona.performClick();
        // The slow server takes 5.5 s, so this error shows the app stopped waiting before then and
        // did not show an earlier answer.
        assertEquals("ERRORE: Invio della PDU al server fallito", A.tvMessaggio.getText().toString());
        Thread.sleep(1000);
        Lento.stop(0);

        MainActivity B = NuovaApp();
        B.plsAvviaPartita.performClick();
        B.mioPolling.Stop = true;
        Thread.sleep(700);
        // With ServerDama stopped the connection is refused, which gives the same error as the
        // timeout.
        Server.Ferma();
        B.plsAbbandona.performClick();
        assertEquals("ERRORE: Invio della PDU al server fallito", B.tvMessaggio.getText().toString());
    }

    @Test
    public void pollingInizioEMossaAvversario() throws Exception
    {
        Server(LUNGO, LUNGO, LUNGO);
        PDU[] Avversario = new PDU[1];
        MainActivity A = Partita(true, Avversario);
        assertEquals(Pezzo.Colori.Bianco, A.mioGiocatore.Colore());
        // White's front pawns stand on (5,1), (5,3), (5,5) and (5,7); each has two forward squares
        // except (5,7), which is on the edge, giving 2+2+2+1 = 7.
        assertEquals(7, A.ListaMossePossibili.Mosse.size());
        assertEquals('b', Simbolo(A, 5, 1));
        assertEquals('n', Simbolo(A, 2, 0));

        Tocca(A, 5, 1);
        Tocca(A, 4, 2);
        AspettaMessaggio(A, "Attendi la mossa del tuo avversario...");
        // Polling with operation 3 gives the app's move, which ServerDama forwarded as operation
        // 9. Sending a move that does not win then gets operation 8 back.
        assertEquals(9, Invia(Avversario(Avversario[0], 3, "")).Operazione);
        assertEquals(8, Invia(Avversario(Avversario[0], 7, "2,0-3,1")).Operazione);
        AspettaMessaggio(A, "Fai la tua mossa");
        assertEquals('n', Simbolo(A, 3, 1));
        assertEquals('.', Simbolo(A, 2, 0));
        // la presa e' obbligatoria: 4,2 mangia 3,1
        assertEquals("4,2-2,0", A.ListaMossePossibili.ComeStringa());
    }

    @Test
    public void finePartitaDalServer() throws Exception
    {
        PDU[] Avversario = new PDU[1];
        Server(LUNGO, LUNGO, LUNGO);
        MainActivity A = Partita(false, Avversario);
        // Column 9 is off the board; ServerDama forwards moves unchecked, so only the app rejects
        // it and keeps waiting.
        Invia(Avversario(Avversario[0], 7, "5,1-4,9"));
        AspettaMessaggio(A, "ERRORE: Mossa ricevuta non valida");
        assertEquals("ATTESA MOSSA", A.Stato);
        chiudi();

        Server(LUNGO, LUNGO, LUNGO);
        A = Partita(false, Avversario);
        // The trailing '*' marks a winning move, so ServerDama ends the match and sends operation
        // 11. The app shows the loss but still applies the move.
        Invia(Avversario(Avversario[0], 7, "5,1-4,2*"));
        AspettaMessaggio(A, "HAI PERSO!");
        // The black app sees the board turned half round: white's destination 4,2 appears at (7-4,
        // 7-2) = (3,5).
        assertEquals('b', Simbolo(A, 3, 5));
        assertTrue(A.plsAvviaPartita.isEnabled());

        A = Partita(false, Avversario);
        // This reuses the same server, which works because the previous match is already over.
        // Operation 12 from the test makes ServerDama queue 14 for the app.
        Invia(Avversario(Avversario[0], 12, ""));
        AspettaMessaggio(A, "HAI VINTO. L'avversario ha abbandonato");
        chiudi();

        // The test stops sending requests. After 1.5 s, the app's own poll makes ServerDama find
        // the test silent and send operation 15 to the app.
        Server(LUNGO, LUNGO, 1500);
        A = Partita(false, Avversario);
        AspettaMessaggio(A, "Il tuo avversario non è più connesso");
        chiudi();

        // No one joins within 1.5 s, so the waiting player gets operation 16 with "3".
        Server(1500, LUNGO, LUNGO);
        A = NuovaApp();
        A.plsAvviaPartita.performClick();
        AspettaMessaggio(A, "Nessun avversario online. Riprova.");
        chiudi();

        // The app, which is white and on turn, never moves. After 1.5 s the player on turn gets
        // operation 16 with "2".
        Server(LUNGO, 1500, LUNGO);
        A = Partita(true, Avversario);
        AspettaMessaggio(A, "HAI PERSO: non hai mosso in tempo!");
        assertEquals("PARTITA TERMINATA", A.Stato);
        // a partita finita un tocco non muove
        Tocca(A, 5, 1);
        Tocca(A, 4, 2);
        assertEquals('b', Simbolo(A, 5, 1));
    }

    @Test
    public void mosseDalloSchermo() throws Exception
    {
        Server(LUNGO, LUNGO, LUNGO);
        MainActivity Bianco = NuovaApp();
        MainActivity Nero = NuovaApp();
        Bianco.plsAvviaPartita.performClick();
        Nero.plsAvviaPartita.performClick();
        AspettaMessaggio(Bianco, "Fai la tua mossa");

        Tocca(Bianco, 5, 1);
        // Selecting the pawn at 5,1 highlights both of its destinations.
        assertEquals('*', Simbolo(Bianco, 4, 0));
        assertEquals('*', Simbolo(Bianco, 4, 2));
        // A tap on a square that is not a destination keeps the selection, so the pawn stays put
        // and the state stays INVIO MOSSA.
        Tocca(Bianco, 4, 6);                     // non e' una sua mossa
        assertEquals('b', Simbolo(Bianco, 5, 1));
        assertEquals("INVIO MOSSA", Bianco.Stato);
        Tocca(Bianco, 4, 2);
        assertEquals('b', Simbolo(Bianco, 4, 2));
        assertEquals('.', Simbolo(Bianco, 5, 1));
        assertEquals('.', Simbolo(Bianco, 4, 0));
        assertEquals("Attendi la mossa del tuo avversario...", Bianco.tvMessaggio.getText().toString());
        // fuori turno un tocco non muove
        Tocca(Bianco, 5, 3);
        Tocca(Bianco, 4, 4);
        assertEquals('b', Simbolo(Bianco, 5, 3));
        AspettaMessaggio(Nero, "Fai la tua mossa");
        // Black sees white's 5,1-4,2 turned half round as a pawn on (7-4, 7-2) = (3,5).
        assertEquals('b', Simbolo(Nero, 3, 5));

        // il nero ha l'ultimo pezzo bianco davanti: la presa lo lascia senza mosse
        for (byte R = 0; R < 8; R++)
            for (byte C = 0; C < 8; C++)
                if (Posizione.CoordinateValide(R, C))
                    Nero.miaPartita.Damiera[R][C] = new Pezzo(Pezzo.Pezzi.Nulla);
        // The board array is not turned round: array (3,1) and (4,2) appear on Black's screen at
        // (4,6) and (3,5).
        Nero.miaPartita.Damiera[3][1] = new Pezzo(Pezzo.Pezzi.PedinaNera);
        Nero.miaPartita.Damiera[4][2] = new Pezzo(Pezzo.Pezzi.PedinaBianca);
        // The move list is rebuilt because editing the array does not update it.
        Nero.ListaMossePossibili = Nero.miaPartita.TutteLeMossePossibili(Pezzo.Colori.Nero);
        // Screen (4,6) and (2,4) are array (3,1) and (5,3): the capture over white's last pawn at
        // (4,2) leaves white with no pieces, so Black wins at once.
        Tocca(Nero, 4, 6);
        Tocca(Nero, 2, 4);
        assertEquals("HAI VINTO!", Nero.tvMessaggio.getText().toString());
        AspettaMessaggio(Bianco, "HAI PERSO!");
        assertEquals('.', Simbolo(Bianco, 4, 2));
    }
}
