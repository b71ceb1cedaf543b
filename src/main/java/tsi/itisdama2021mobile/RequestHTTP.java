package tsi.itisdama2021mobile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A single shared static request. The URL, the reply and the status are global, so InviaRequest is
 * synchronized: requests from the polling thread and the UI thread do not overlap.
 */
public class RequestHTTP {
    public static String UrlRequest;

    public static synchronized String InviaRequest(String Dati) {
        // Stato 1 means pending. 0 is success, 2 is an error reported by the worker, 3 is a
        // timeout.
        StatoOperazione.Stato = 1;
        new Thread(new FaiRequest(Dati)).start();
        StatoOperazione.AttesaPerOperazioneDiReteInCorso();
        // Risposta is static and stays unchanged on failure. Callers must check Stato before using
        // it.
        return FaiRequest.Risposta;
    }

    public static class FaiRequest implements Runnable {

        public static String Risposta = "";
        public static String Dati = null;

        public FaiRequest(String DatiDaInviare) {
            Dati=DatiDaInviare;
        }

        @Override
        public void run() {
            URL mioURL;
            HttpURLConnection cn = null;
            // La connessione viene sempre chiusa alla fine, se è stata aperta
            try {
                mioURL = new URL(UrlRequest);
                cn = (HttpURLConnection) mioURL.openConnection();
                if (Dati == null) {
                    // Effettuo una request di tipo GET e quindi non invio dati:
                    cn.setRequestMethod("GET");
                } else {
                    // Analogamente con il POST
                    cn.setRequestMethod("POST");
                    cn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    // Dico al sistema che voglio inviare i dati al sito tramite doOutPut=true
                    cn.setDoOutput(true);
                    // Scrivo i dati nella forma Chiave=Valore nel corpo della richiesta
                    BufferedWriter WR=new BufferedWriter(new OutputStreamWriter(cn.getOutputStream()));
                    WR.write("Dati=" + Dati);
                    WR.flush();
                    WR.close();
                }
                if (cn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // La request è andata a buon fine
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(cn.getInputStream()));
                    // Only the first line of the body is read, so the reply must fit on one line;
                    // un corpo vuoto (readLine dà null) è una risposta vuota.
                    String Riga = in.readLine();
                    Risposta = (Riga == null) ? "" : Riga;
                    //Segnalo che la risposta è pronta senza alcun codice di errore
                    StatoOperazione.Stato = 0;
                } else {
                    Errore.RilevatoNuovoErrore("RQHTTP000");
                    StatoOperazione.Stato = 2;
                }
            } catch (MalformedURLException error) {
                Errore.RilevatoNuovoErrore("RQHTTP001");
                StatoOperazione.Stato = 2;
            } catch (IOException error) {
                //Errore di comunicazione durante la richiesta
                Errore.RilevatoNuovoErrore("RQHTTP002");
                StatoOperazione.Stato = 2;
            } finally {
                if (cn != null) {
                    cn.disconnect();
                }
            }
        }
    }

    public static class StatoOperazione {
        /**
         * Attesa massima in millisecondi.
         */
        final static long mioTimeout = 5000;
        // volatile: lo scrive il thread della request (dopo l'eventuale errore) e lo legge chi attende
        public static volatile byte Stato = 0;

        private static void AttesaPerOperazioneDiReteInCorso() {
            // resta in attesa finchè non si ottiene o un errore, una risposta significativa,
            // o finchè non scatti il time_out
            long Fine = System.currentTimeMillis() + mioTimeout;
            while (Stato == 1) {
                if (System.currentTimeMillis() >= Fine) {
                    // Senza errore chi chiama userebbe la risposta precedente come se fosse questa
                    Errore.RilevatoNuovoErrore("RQHTTP002");
                    Stato = 3;
                }
                Thread.yield();
            }
        }
    }
}
