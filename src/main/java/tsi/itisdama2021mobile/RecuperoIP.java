package tsi.itisdama2021mobile;

public class RecuperoIP {
    /**
     * Pagina pubblica da cui recuperare l'IP attuale anche se cambia con il tempo
     */
    public static String UrlPubblico = "http://ip-pubblico.example/mioIP.html";

    /**
     * Returns the text after a '*' in the '|'-separated reply, or null after logging an error
     * code.
     */
    public static String PrelevaIP() {
        // Recupero la stringa (formattata in un certo modo) da cui prendere l'IP giusto
        RequestHTTP.UrlRequest = UrlPubblico;
        // This blocks the caller until the request finishes or the timeout fires.
        String Risposta = RequestHTTP.InviaRequest(null);
        String UrlRichiesto;
        if (RequestHTTP.StatoOperazione.Stato == 0) {
            // La pagina html è formattata in un certo modo; l'IP è dopo l'asterisco quindi mi aiuto con lo split.
            String[] VetURL = Risposta.split("\\|");
            if (VetURL.length != 0) {
                UrlRichiesto = "";
                for (String Url : VetURL) {
                    if (Url.length() != 0 && Url.charAt(0) == '*') {
                        // If several fields start with '*', the last one wins.
                        UrlRichiesto = Url.substring(1);
                    }
                }
                if (!UrlRichiesto.isEmpty()) {
                    // Tutto Ok
                    return UrlRichiesto;
                } else {
                    Errore.RilevatoNuovoErrore("RECIP002");
                    return null;
                }
            } else {
                Errore.RilevatoNuovoErrore("RECIP001");
                return null;
            }
        } else {
            Errore.RilevatoNuovoErrore("RECIP000");
            return null;
        }
    }
}
