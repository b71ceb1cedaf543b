package tsi.itisdama2021mobile;

import java.util.ArrayList;

/**
 * Global error state shared by every class: one current id, a read flag and a log that only grows.
 */
public class Errore
{
    public static String idErrore = "";
    public static boolean Letto = true;

    public static ArrayList<String> ListaErrori = new ArrayList<>();

    public static String getDescrizione()
    {
        return DescrizioneErroreConId(idErrore);
    }

    // Questa funzione controlla se è STATO RILEVATO un nuovo errore dall'ultima chiamata ad essa
    // (ovvero fa un reset del flag che rileva quando si è verificato un nuovo errore)
    public static boolean NessunErrore()
    {
        // Reads and clears in one call, so a second caller after the first sees no error; use
        // NessunErrore_maSenzaReset to peek.
        if (Letto)
            return true;
        else
        {
            Letto = true;
            return false;
        }
    }
    // Questa funzione controlla se l'errore c'è SENZA FARE un reset del flag
    // La faccio in modo da controllare dalla classe PDU la situazione di errore rilevata dalla chiamata alla funzione InviaRequest
    // se prima avessi utilizzato NessunErrore() perderei la possibilità di leggere il risultato di InviaRequest
    public static boolean NessunErrore_maSenzaReset()
    {
        return Letto;
    }

    // Questa funzione è quella da chiamare per comunicare che un nuovo errore si è verificato
    public static void RilevatoNuovoErrore(String idNuovoErrore)
    {
        // Overwrites any earlier unread id; only the newest is kept for getDescrizione, while
        // ListaErrori keeps all of them.
        idErrore = idNuovoErrore;
        Letto = false;
        // Log entries are "id|description"; an unknown id gives an empty description.
        ListaErrori.add(idErrore+"|"+DescrizioneErroreConId(idErrore));
    }

    public static String DescrizioneErroreConId(String idErrore)
    {
        // A null id throws NullPointerException here, since switch on String calls hashCode.
        switch (idErrore)
        {
            case "PDU__000": return "La stringa da tradurre in PDU non ha le 4 sottostringhe previste"; //IN: PDU(StringaDati)
            case "PDU__001": return "La conversione delle 4 sottostringhe nei tipi corretti è fallita"; //IN: PDU(StringaDati)
            case "PDU__002": return "Invio della PDU al server fallito"; //IN: PDU.InviaPDUdaAppAndroid

            case "RECIP000": return "RecuperoIp: errore nell'invio/ricezione dati dal server";
            case "RECIP001": return "RecuperoIP: il vettore degi IP è vuoto"; // IN: PrelevaIP
            case "RECIP002": return "RecuperoIP: l'IP recuperato è una stringa vuota"; // IN: PrelevaIP

            case "RQHTTP000": return "Il server non ha risposto OK alla Request inoltrata"; // IN: RequestHTTP.InviaRequest
            case "RQHTTP001": return "Il server dice che la Request non ha un formato corretto"; // IN: RequestHTTP.InviaRequest
            case "RQHTTP002": return "La Request ha generato un errore"; // IN: RequestHTTP.InviaRequest

            default: return "";
        }
    }

}
