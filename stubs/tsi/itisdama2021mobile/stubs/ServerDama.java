/*
 * STAND-IN del server di gioco: non fa parte dell'app, che gioca attraverso un server esterno.
 * Fa il lavoro vero tra due giocatori, su una porta di questa macchina:
 *  - GET /mioIP.html: la pagina dell'indirizzo ("ip|*<url base>"), letta da RecuperoIP;
 *  - POST /RequestDaApp.aspx, campo Dati = PDU: la risposta e' una PDU su una riga.
 * Avvio: ServerDama [porta] [attesa avversario s] [tempo per la mossa s] [assenza s]
 */
package tsi.itisdama2021mobile.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;

import tsi.itisdama2021mobile.PDU;

public class ServerDama
{
    static class Giocatore
    {
        int id;
        Partita partita;
        long ultimoContatto = System.currentTimeMillis();
        ArrayDeque<String> Messaggi = new ArrayDeque<>();
    }

    static class Partita
    {
        int id;
        Giocatore bianco, nero, diTurno;
        boolean finita;
        long inizio = System.currentTimeMillis(); // dell'attesa, poi del turno

        Giocatore Altro(Giocatore G) { return G == bianco ? nero : bianco; }

        void Invia(Giocatore G, int Operazione, String Dati)
        {
            G.Messaggi.add(new PDU(id, G.id, Operazione, Dati).ComeStringa());
        }
    }

    private final HttpServer server;
    private final long attesaAvversario, tempoMossa, assenza;
    private final HashMap<Integer, Giocatore> Giocatori = new HashMap<>();
    private Partita inAttesa;
    private int ultimoId;

    /** Tempi in millisecondi; porta 0 = una porta libera. */
    public ServerDama(int porta, long attesaAvversario, long tempoMossa, long assenza) throws IOException
    {
        this.attesaAvversario = attesaAvversario;
        this.tempoMossa = tempoMossa;
        this.assenza = assenza;
        server = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
        server.createContext("/mioIP.html", E -> Rispondi(E, 200, "127.0.0.1|*" + UrlBase()));
        server.createContext("/RequestDaApp.aspx", this::Richiesta);
        server.start();
    }

    public String UrlBase() { return "http://localhost:" + server.getAddress().getPort(); }

    public void Ferma() { server.stop(0); }

    private synchronized void Richiesta(HttpExchange E) throws IOException
    {
        String Corpo = new String(E.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String Risposta = null;
        if (Corpo.startsWith("Dati="))
            Risposta = Processa(new PDU(URLDecoder.decode(Corpo.substring(5), StandardCharsets.UTF_8)));
        if (Risposta == null)
            Rispondi(E, 400, "Richiesta non valida");
        else
            Rispondi(E, 200, Risposta);
    }

    private String Processa(PDU P)
    {
        long Adesso = System.currentTimeMillis();
        if (P.Operazione == 1)
            return NuovoGiocatore(Adesso);
        Giocatore G = Giocatori.get(P.idGiocatore);
        if (G == null || G.partita.id != P.idPartita)
            return null;
        G.ultimoContatto = Adesso;
        Partita Pt = G.partita;
        ControllaTempi(Pt, Adesso);
        switch (P.Operazione)
        {
            case 3:
                return G.Messaggi.isEmpty() ? new PDU(Pt.id, G.id, 4, "").ComeStringa() : G.Messaggi.poll();
            case 7:
                if (Pt.finita || Pt.diTurno != G)
                    return null;
                boolean Vincente = P.ePDUconMossaVincente();
                Pt.diTurno = Pt.Altro(G);
                Pt.inizio = Adesso;
                Pt.finita = Vincente;
                Pt.Invia(Pt.diTurno, Vincente ? 11 : 9, P.Dati);
                return new PDU(Pt.id, G.id, Vincente ? 10 : 8, "").ComeStringa();
            case 12:
                if (Pt.finita)
                    return null;
                Pt.finita = true;
                if (Pt == inAttesa)
                {
                    inAttesa = null;
                    return new PDU(Pt.id, G.id, 13, "1").ComeStringa();
                }
                Pt.Invia(Pt.Altro(G), 14, "");
                return new PDU(Pt.id, G.id, 13, "2").ComeStringa();
            default:
                return null;
        }
    }

    private String NuovoGiocatore(long Adesso)
    {
        if (inAttesa != null)
            ControllaTempi(inAttesa, Adesso);
        Giocatore G = new Giocatore();
        G.id = ++ultimoId;
        Giocatori.put(G.id, G);
        if (inAttesa == null)
        {   // il primo aspetta e giochera' con il bianco
            inAttesa = new Partita();
            inAttesa.id = ++ultimoId;
            inAttesa.bianco = G;
            G.partita = inAttesa;
            return new PDU(G.partita.id, G.id, 2, "").ComeStringa();
        }
        Partita Pt = inAttesa;
        inAttesa = null;
        Pt.nero = G;
        G.partita = Pt;
        Pt.diTurno = Pt.bianco;
        Pt.inizio = Adesso;
        Pt.Invia(Pt.bianco, 6, "");
        return new PDU(Pt.id, G.id, 5, "").ComeStringa();
    }

    private void ControllaTempi(Partita Pt, long Adesso)
    {
        if (Pt.finita)
            return;
        if (Pt == inAttesa)
        {
            if (Adesso - Pt.bianco.ultimoContatto > assenza || Adesso - Pt.inizio > attesaAvversario)
            {
                Pt.finita = true;
                inAttesa = null;
                Pt.Invia(Pt.bianco, 16, "3");
            }
        }
        else if (Adesso - Pt.bianco.ultimoContatto > assenza || Adesso - Pt.nero.ultimoContatto > assenza)
        {
            Pt.finita = true;
            Pt.Invia(Adesso - Pt.bianco.ultimoContatto > assenza ? Pt.nero : Pt.bianco, 15, "");
        }
        else if (Adesso - Pt.inizio > tempoMossa)
        {
            Pt.finita = true;
            Pt.Invia(Pt.diTurno, 16, "2");
            Pt.Invia(Pt.Altro(Pt.diTurno), 16, "1");
        }
    }

    private static void Rispondi(HttpExchange E, int Codice, String Testo) throws IOException
    {
        byte[] Byte = (Testo + "\n").getBytes(StandardCharsets.UTF_8);
        E.sendResponseHeaders(Codice, Byte.length);
        try (OutputStream O = E.getResponseBody()) { O.write(Byte); }
    }

    public static void main(String[] Arg) throws IOException
    {
        int Porta = Arg.length > 0 ? Integer.parseInt(Arg[0]) : 8080;
        long Attesa = Arg.length > 1 ? Long.parseLong(Arg[1]) : 120;
        long Mossa = Arg.length > 2 ? Long.parseLong(Arg[2]) : 300;
        long Assenza = Arg.length > 3 ? Long.parseLong(Arg[3]) : 10;
        ServerDama S = new ServerDama(Porta, Attesa * 1000, Mossa * 1000, Assenza * 1000);
        System.out.println("Stand-in del server di gioco: " + S.UrlBase() + "/mioIP.html");
    }
}
