/*
 * Keeps one application-wide status code that other classes set, such as 100 from Posizione on bad
 * coordinates, and turns it into a message; each ImpostaStato call replaces the previous code.
 */
package tsi.itisdama2021mobile;

public class StatoApplicazione {
    private static int Stato = 0;

    public static String DescrizioneStato() {
        switch (Stato) {
            case 0:
                return "OK";
            case 100:
                return "classe Posizione: coordinate non valide nel costruttore.";
            case 110:
                return "classe Giocatore: Il simbolo impostato non è B oppure N.";
            case 120:
                return "classe Connessione: Richiesta connessione fallita.";
            case 180:
                return "app Client: Dati non riconosciuti.";
            case 190:
                return "app Server: Il Giocatore in Attesa ha inviato dati inattesi.";
            // Any code not listed above reads as unrecognised.
            default:
                return "Stato non Riconosciuto.";
        }

    }

    public static void ImpostaStato(int NuovoStato) {
        Stato = NuovoStato;
    }
}
