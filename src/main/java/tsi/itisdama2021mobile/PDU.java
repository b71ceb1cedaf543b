package tsi.itisdama2021mobile;

public class PDU
{
    //classe PDU fa 2 cose:
    //1 Messaggio di invio dati
    //2 Messaggio di ricezione dati del server e dunque di risposta

    public int idPartita;
    /**
     * Wire form is "idPartita|idGiocatore|Operazione|Dati", built by ComeStringa.
     */
    public int idGiocatore;
    public int Operazione;
    public String Dati;


    //Costruttore del PDU classico
    public PDU(int NuovoIdPartita, int NuovoIdGiocatore, int NuovaOperazione, String NuoviDati)
    {
        idPartita = NuovoIdPartita;
        idGiocatore = NuovoIdGiocatore;
        Operazione = NuovaOperazione;
        Dati = NuoviDati;
    }

    // Costruttore che trasforma la classe PDU da stringa
    public PDU(String StringaDati)
    {

        // Recuperare i 4 dati dalla stringa
        // 1) Ho splittato la StringaPDUInviata per cambiarla in un vettore di String
        // 2) Mi sono salvato nell'array di String quanto è ilnumero di oggetti splittati dalla funzione Split

        String[] ArrayStringhe = StringaDati.split("\\|");

        

        //'ANOMALIA PDU
        //La split di Java scarta le stringhe vuote finali: se Dati è vuoto la stringa termina con '|'
        //e si ottengono solo 3 elementi invece di 4
        boolean AnomaliaSplitJava;

        // Example: "5|2|4|" splits into 3 items, which is read as empty Dati; an empty input
        // string throws here.
        if (ArrayStringhe.length == 3 && StringaDati.charAt(StringaDati.length()-1) == '|')
            AnomaliaSplitJava = true;
        else
            AnomaliaSplitJava = false;
        
        // La stringa ottenuta dalla funzione Split deve avere 4 dati !!!

        if (ArrayStringhe.length != 4 && !AnomaliaSplitJava)
            Errore.RilevatoNuovoErrore("PDU__000"); // numero di sottostringhe non valido
        else
        {
            try
            {

                //Converto la stringa in un intero ParseInt lo converte in Int
                idPartita = Integer.parseInt(ArrayStringhe[0]);
                idGiocatore = Integer.parseInt(ArrayStringhe[1]);
                Operazione = Integer.parseInt(ArrayStringhe[2]);

                // On a conversion error the fields stay at their defaults, 0 and null, and the PDU
                // is still returned.
                if (AnomaliaSplitJava)
                    Dati = "";
                else
                    Dati = ArrayStringhe[3];
                
            }
            catch (Exception e)
            {
                Errore.RilevatoNuovoErrore("PDU__001"); //alla conversione della stringa in un intero
            }
        }
    }

    // Invia la PDU al server e restituisce la PDU di risposta (null in caso di errore)
    public PDU InviaPDUdaAppAndroid()
    {
        //Faccio una String Risposta che va a chiamare: InviaRequest ed chiede la serializzazione con la funzione
        String Risposta = RequestHTTP.InviaRequest(ComeStringa());

        // Peeks without reset so the caller's own NessunErrore check still sees a send failure.
        if (Errore.NessunErrore_maSenzaReset())
            return new PDU(Risposta);
        else
        {
            Errore.RilevatoNuovoErrore("PDU__002");
            return null;
        }
    }

    public boolean ePDUconMossaVincente()
    {
        if (Dati.length() == 0) //se è lungo 0 allora non è vincente
            return false;
        else
        {
            //se è lungo più di 0 --> controllo l'ultimo carattere
            if (Dati.charAt(Dati.length() - 1) == '*')
            { //è vera --> ho fatto una mossa che mi fa vicnere
                // Changes Dati in place, so a second call returns false.
                Dati = Dati.substring(0, Dati.length() - 1); // tolgo l'asterisco alla mossa per non dare errori alla funzione che importa la mossa (new Mossa(Mossa)) quindi resetta la mossa
                return true;
            }
            else
                return false;
        }
    }

    public String ComeStringa()
    {
        //Mi faccio questa stringa con i vari trattini

        return (idPartita + "|" + idGiocatore + "|" + Operazione + "|" + Dati);
    }



}
