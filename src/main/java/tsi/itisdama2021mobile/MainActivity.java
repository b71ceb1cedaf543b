package tsi.itisdama2021mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity
{
    TableLayout tblDgv;
    TextView tvMessaggio;
    Button plsAvviaPartita;
    Button plsAbbandona;

    PartitaDama miaPartita;
    Giocatore mioGiocatore;
    dgvDama mioDgv;

    Polling mioPolling;

    ListaMosse ListaMossePossibili;
    Posizione PosPezzoSelezionato;

    String Stato = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tblDgv = findViewById(R.id.tblDgv);
        tvMessaggio = findViewById(R.id.tvMessaggio);
        plsAvviaPartita = findViewById(R.id.plsAvviaPartita);
        plsAbbandona = findViewById(R.id.plsAbbandona);

        miaPartita = new PartitaDama();
        mioGiocatore = new Giocatore();
        mioPolling = new Polling();

        mioDgv = new dgvDama(miaPartita, tblDgv);

        ListaMossePossibili = new ListaMosse();

        mioDgv.AzzeraDgv();

        tvMessaggio.setText("Chiedi di giocare ...");

        // Nota: Bisogna fare in modo che tutti le ImageView abbiano come evento onCLick la routine Casella_Click
        for (ImageView[] Riga : mioDgv.GrigliaImm)
            for (ImageView img : Riga)
                img.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { Casella_Click(v); } });
    }


    /**
     * Stopping the poll loop ends the worker after its current cycle; Stato is only set when still
     * empty.
     */
    private void AvviaClient()
    {
        //Per avviare il Client bisogna solo far terminare il Thread del Polling
        //In modo che quindi, in seguito, posso rifare la classe e ricominciare a fare il Polling
        mioPolling.Stop = true;
        // Partita finita: non resta alcuna mossa da fare
        ListaMossePossibili = new ListaMosse();

        if (Stato.equals(""))
            ImpostaStato("PARTITA DA AVVIARE", "Chiedi di giocare...");
    }

    public void plsAvviaPartita_Click(View V)
    {
        //Recupero IP
        String UrlServer = RecuperoIP.PrelevaIP(); //Prelevo ip lo assegno a UrlServer

        // Consumes the error flag set by PrelevaIP, so later checks start clean.
        if (Errore.NessunErrore())
        {
            // Must be set before any PDU is sent, since InviaPDUdaAppAndroid posts to this URL.
            RequestHTTP.UrlRequest = UrlServer + "/RequestDaApp.aspx";

            mioDgv.AzzeraDgv();
            // Fermo l'eventuale Polling ancora attivo (abbandono non arrivato al server) e le sue mosse
            mioPolling.Stop = true;
            ListaMossePossibili = new ListaMosse();

            // Faccio richiesta PARTITA
            PDU PDUdaInviare = new PDU("1|0|1|0");
            PDU PDUinArrivo = PDUdaInviare.InviaPDUdaAppAndroid();

            if(Errore.NessunErrore())
            {
                // Answer 2 means wait for an opponent and 5 means the game starts at once with us
                // as black; both need ids from the server before polling.
                if (PDUinArrivo.Operazione == 2)        // Attesa partita
                {
                    miaPartita.idPartita = PDUinArrivo.idPartita;
                    mioGiocatore.idGiocatore = PDUinArrivo.idGiocatore;

                    ImpostaStato("ATTESA PARTITA", "Attendi l'arrivo di un avversario");
                    //Set mioPolling
                    mioPolling = new Polling();
                    // Finisce la routine e  fa partire il Thread:
                    new Thread(mioPolling).start();     // <<--- quì avvia il thread tramite lo start

                }
                else if (PDUinArrivo.Operazione == 5)     // Inizio Partita
                {
                    miaPartita.idPartita = PDUinArrivo.idPartita;
                    mioGiocatore.idGiocatore = PDUinArrivo.idGiocatore;
                    //In questo caso il Client gioca con il Nero
                    mioGiocatore.setSimbolo('N');
                    miaPartita.InizializzaPartita();
                    mioDgv.AggiornaDgv(mioGiocatore.Colore());
                    ImpostaStato("ATTESA MOSSA", "Attendi la Mossa dell'Avversario...");
                    //Set del MioPolling
                    mioPolling = new Polling();
                    // Finisce la routine e  fa partire il Thread:
                    new Thread(mioPolling).start();     // <<--- quì avvia il thread tramite lo start
                }
                else
                {
                    ImpostaStato("PARTITA DA AVVIARE", "ERRORE: Partita non avviata dal Server", "ROSSO");
                }
            }
            else
            {
                ImpostaStato("PARTITA DA AVVIARE", "ERRORE: Il server non ha risposto alla richiesta.", "ROSSO");
            }
        }
        else
        {
            ImpostaStato("PARTITA DA AVVIARE", "ERRORE: Impossibile individuare l'indirizzo del Server", "ROSSO");
        }
    }

    public class Polling implements Runnable
    {
        public boolean Stop;
        public Polling()
        {
            Stop = false;
        }

        public void run()
        {
            while (!Stop)
            {
                try
                {
                    // Sleep first, so polls are about 500 ms apart plus the request time.
                    Thread.sleep(500);

                    PDU PDUdaInviare = new PDU(miaPartita.idPartita, mioGiocatore.idGiocatore, 3, "");
                    PDU PDUinArrivo = PDUdaInviare.InviaPDUdaAppAndroid();

                    // Screen updates must run on the UI thread, hence runOnUiThread; failed polls
                    // are dropped and retried.
                    if (Errore.NessunErrore())
                        runOnUiThread(new ProcessaPDUinArrivo(PDUinArrivo));

                } catch (InterruptedException E)
                {
                    // Non faccio niente perchè vuol dire che è stato stoppato il thread di polling
                }
            }
        }
    }

    public class ProcessaPDUinArrivo implements Runnable
    {
        /*Variabile d'istanza*/
        public PDU PDUdaProcessare;
        /*Costruttore*/
        public ProcessaPDUinArrivo(PDU nuovaPDUinArrivo)
        {
               PDUdaProcessare = nuovaPDUinArrivo;

        }
        //Fa partire la ProcessaRispostaAlPolling(Datiricevuti dal server)
        public void run()
        {
            try
            {
                ProcessaRispostaAlPolling(PDUdaProcessare);
            }
            catch (IllegalArgumentException E)
            {
                // A malformed move string from the server keeps the current state and only shows
                // an error.
                ImpostaStato(Stato, "ERRORE: Mossa ricevuta non valida", "ROSSO");
            }
        }
    }

    private void ProcessaRispostaAlPolling(PDU PDUinArrivo)
    {
        switch (PDUinArrivo.Operazione)
        {
            case 4:             // Non faccio nulla perché, aspetto l'avversario di andare
                break;
            case 6:
                // Parte la Partita
                mioGiocatore.setSimbolo('B');
                miaPartita.InizializzaPartita();
                mioDgv.AggiornaDgv(mioGiocatore.Colore());
                ImpostaStato("INVIO MOSSA", "Fai la tua mossa");
                // Operation 6 makes us white, the side that moves first, so our move list is built
                // right away.
                ListaMossePossibili = miaPartita.TutteLeMossePossibili(Pezzo.Colori.Bianco);
                break;
            case 9:
                // Ricevo Ultima Mossa dell'Altro Giocatore
                Mossa MossaRicevuta = new Mossa(PDUinArrivo.Dati); //Dati è il testo
                // The opponent's move is applied before computing ours, since captures change the
                // list.
                miaPartita.FaiLaMossa(MossaRicevuta);
                mioDgv.AggiornaDgv(mioGiocatore.Colore());
                ListaMossePossibili = miaPartita.TutteLeMossePossibili(mioGiocatore.Colore());
                ImpostaStato("INVIO MOSSA", "Fai la tua mossa");
                break;
            case 11:
                // Ho perso perchè l'avversario ha fatto la mossa vincente
                Mossa UltimaMossa = new Mossa(PDUinArrivo.Dati);
                miaPartita.FaiLaMossa(UltimaMossa);
                mioDgv.AggiornaDgv(mioGiocatore.Colore());
                ImpostaStato("PARTITA TERMINATA", "HAI PERSO!", "ROSSO");
                AvviaClient();
                break;
            case 14:
                // Ho vinto perchè - l'altro ha abbandonato
                ImpostaStato("PARTITA TERMINATA", "HAI VINTO. L'avversario ha abbandonato");
                AvviaClient();
                break;
            case 15:
                // Avversario non è più connesso
                ImpostaStato("PARTITA TERMINATA", "Il tuo avversario non è più connesso", "ROSSO");
                AvviaClient();
                break;
            case 16:
                // Partita terminata per mossa non arrivata in tempo o per assenza di avversari
                String s = PDUinArrivo.Dati;
                // Unknown codes change no message but still stop polling below.
                switch (s)
                {
                    case "1":
                        ImpostaStato("PARTITA TERMINATA", "HAI VINTO: il tuo avversario non ha mosso in tempo!");
                        break;
                    case "2":
                        ImpostaStato("PARTITA TERMINATA", "HAI PERSO: non hai mosso in tempo!", "ROSSO");
                        break;
                    case "3":
                        ImpostaStato("PARTITA TERMINATA", "Nessun avversario online. Riprova.", "ROSSO");
                        break;
                    //Default non gestito!
                }
                AvviaClient();
        }
    }

    // =======================================
    // FUNZIONI AREA INVIO MOSSA DI GIOCO
    //========================================

    private void Casella_Click(View V)
    {
        byte Rig,Col;
        Rig = (byte) dgvDama.RigView(V);
        Col = (byte) dgvDama.ColView(V);

        //Se il mio simbolo è N allora l'altro è b e devo girare la scacchieracheè molto più facile
        if (mioGiocatore.Colore() == Pezzo.Colori.Nero)
        {
            // The board is shown flipped for black, so view coordinates are mirrored: view (0,1)
            // becomes (7,6).
            Rig = (byte) (7 - Rig);
            Col = (byte) (7 - Col);
        }

        // Controllo se le posizioni sono valide (e se la partita è stata inizializzata)
        if (Posizione.CoordinateValide(Rig, Col) && miaPartita.Casella(Rig, Col) != null)
        {
            Posizione P = new Posizione(Rig, Col);

            // Clicking one of our own pieces only changes the selection; a move is tried only on
            // another square.
            if (miaPartita.Casella(P).Colore() == mioGiocatore.Colore())
            { // quella che ho clickato io ha lo stesso colore di me

                //Nota: se PosClick è una casella con un pezzo mio --> sicuramente lo ho cliccato io a parte che succeda qualcosa
                PosPezzoSelezionato = P;
                // Siccome ho selezionato un nuovo Pezzo, rimuovo l'evidenziazione blu dalla vecchia mossa
                mioDgv.RimuoviEvidenziazioneMossaPossibile(mioGiocatore.Colore());
                // E faccio la nuova evidenziazione blu della nuova mossa
                mioDgv.EvidenziaMosse(ListaMossePossibili, PosPezzoSelezionato);
            }
            else
            {//Sennò vuol dire che ho cliccato una casella senza un mio pezzo

                int[] VetElementoUnicoPerOutPosMossaScelta = new int[1];

                // Before any own piece is selected PosPezzoSelezionato is null and no move is tried.
                if (PosPezzoSelezionato != null && ListaMossePossibili.TrovaMossa(P, PosPezzoSelezionato, VetElementoUnicoPerOutPosMossaScelta))
                //ritorno faccio la mossadi dama se quella cliccata è una posizione di arrivo della mossa del pezzo precedentemente selezionato
                {
                    int PosMossaScelta = VetElementoUnicoPerOutPosMossaScelta[0];
                    miaPartita.FaiLaMossa(ListaMossePossibili.Mosse.get(PosMossaScelta));
                    mioDgv.AggiornaDgv(mioGiocatore.Colore());

                    // faccio le verifiche: -vedo se l'altro ha qualche mossa (=> se ha 0 mosse allora ho vinto)
                    String MossaDaInviare = ListaMossePossibili.Mosse.get(PosMossaScelta).ComeStringa();
                    // L'altro è bloccato e io ho vinto
                    if (miaPartita.HaVinto(mioGiocatore.NumeroGiocatore()))
                        MossaDaInviare = MossaDaInviare + "*";
                    // Fino alla mossa dell'avversario non ne posso fare altre
                    ListaMossePossibili = new ListaMosse();

                    //  Creo la PDU-
                    PDU PduDaInviare = new PDU(miaPartita.idPartita, mioGiocatore.idGiocatore, 7, MossaDaInviare);
                    // Invio mossa
                    PDU PduDiRisposta = PduDaInviare.InviaPDUdaAppAndroid();

                    // A null reply means the send failed; the error flag is left set here.
                    if (PduDiRisposta != null && PduDiRisposta.Operazione == 8)
                    {     // ATTESA MOSSA
                        ImpostaStato("ATTESA MOSSA", "Attendi la mossa del tuo avversario...", "ROSSO");
                    }
                    else if (PduDiRisposta != null && PduDiRisposta.Operazione == 10)
                    { // HO VINTO LA PARTITA
                        ImpostaStato("PARTITA TERMINATA", "HAI VINTO!");
                        // AvviaClient per ripartire col Polling
                        AvviaClient();
                    }
                    else
                    {
                        tvMessaggio.setText("ERRORE: Risposta inattesa all'invio della mossa");
                    }

                }
            }
        }
    }

    // =======================================
    // FUNZIONI AREA ABBANDONO MOSSA DI GIOCO
    //========================================

    public void plsAbbandona_Click(View V)
    {
        PDU PDUdaInviare = new PDU(miaPartita.idPartita, mioGiocatore.idGiocatore, 12, "");
        PDU PDUinArrivo = PDUdaInviare.InviaPDUdaAppAndroid();

        if (Errore.NessunErrore())
        {
            // Operation 13 acknowledges the abandon; Dati "1" means before an opponent arrived,
            // "2" during the game.
            if (PDUinArrivo.Operazione == 13)
            {
                if (PDUinArrivo.Dati.equals("1"))
                { // hai abbandonato sperando nell'arrivo di un avv.
                    ImpostaStato("PARTITA TERMINATA", "Hai abbandonato prima dell'arrivo di un avversario.", "ROSSO");
                }

                else if(PDUinArrivo.Dati.equals("2"))
                { // hai abbandonato durante la partita
                    ImpostaStato("PARTITA TERMINATA", "HAI PERSO: hai abbandonato!", "ROSSO");
                }
                else
                {
                    ImpostaStato("PARTITA TERMINATA", "ERRORE: Il server non ha impostato il tipo di abbandono", "ROSSO");
                }
            }
            else
            {
                ImpostaStato("PARTITA TERMINATA", "ERRORE: Abbandono non acquisito dal server", "ROSSO");
            }

            // Polling is stopped only when the server answered; on a send error it keeps running.
            AvviaClient();
        }
        else
        {
            ImpostaStato("PARTITA TERMINATA", "ERRORE: " + Errore.getDescrizione(), "ROSSO");
        }
    }

    private void ImpostaStato(String NuovoStato, String Messaggio)
    {
        ImpostaStato(NuovoStato, Messaggio, "VERDE");
    }

    /**
     * Every colour other than "VERDE" shows red; a state outside the five known ones leaves both
     * buttons as they were.
     */
    private void ImpostaStato(String NuovoStato, String Messaggio, String Colore) {

        //Scrive il messaggio sullo schermo solo se è stata passato qualcosa
        if (Messaggio != "")
            tvMessaggio.setText(Messaggio);

        if (Colore.equals("VERDE"))
            tvMessaggio.setBackgroundColor(getResources().getColor(R.color.VerdeScuro));
        else
            tvMessaggio.setBackgroundColor (getResources().getColor(R.color.RossoScuro));


        //Assegno il nuovo stato
        Stato = NuovoStato;
        //Per la parte grafica assegno ad N il codice del caso
        int N = -1;
        switch (NuovoStato)
        {
            case "PARTITA TERMINATA":
                N = 1;
                break;
            case "PARTITA DA AVVIARE":
                N = 0;
                break;
            case "ATTESA PARTITA":
                N = 2;
                break;
            case "INVIO MOSSA":
                N = 3;
                break;
            case "ATTESA MOSSA":
                N = 4;
                break;
            //Non definisco i vari case ma lascio la N = -1
        }

        //Gestisco la parte grafica del bottone
        switch (N)
        {

            case 1:
            case 0:
                //Abilito il bottone di avvio partita
                plsAvviaPartita.setEnabled(true);
                //Disabilito il bottone di abbandono partita
                plsAbbandona.setEnabled(false);
                break;

            case 2:
                //Disabilito il bottone di avvio partita
                plsAvviaPartita.setEnabled(false);
                //Abilito il bottone di abbandono partita
                plsAbbandona.setEnabled(true);
                break;

            case 3:
                //Disabilito il bottone di avvio partita
                plsAvviaPartita.setEnabled(false);
                //Abilito il bottone di abbandono partita
                plsAbbandona.setEnabled(true);
                break;

            case 4:
                //Disabilito il bottone di avvio partita
                plsAvviaPartita.setEnabled(false);
                //Abilito il bottone di abbandono partita
                plsAbbandona.setEnabled(true);
                break;
        }
    }
}
