package tsi.itisdama2021mobile;

import java.util.ArrayList;

public class ListaMosse
{
    public ArrayList<Mossa> Mosse = new ArrayList<Mossa>();

    public void Aggiungi(Mossa miaMossa)
    {
        Mosse.add(miaMossa);
    }

    public void Aggiungi(ListaMosse ListaDaAggiungere)
    {
        for (Mossa M : ListaDaAggiungere.Mosse)
            Mosse.add(M);
    }

    /**
     * Removing from the end keeps the unvisited indices unchanged; moves with fewer than one
     * capture give -1 or 0 from NumeroPrese, so a minimum of 1 drops both.
     */
    public void RimuoviMosseConMenoPrese(int MinimoNumeroDiPreseAmmesse)
    {
        for (int K=Mosse.size()-1; K >= 0; K--)
        {  //Nota: Li faccio andare dal fondo in su così, quando elimino un elemento, non vado a modificare l'indice di quelli ancora da analizzare
            if (Mosse.get(K).NumeroPrese() < MinimoNumeroDiPreseAmmesse)
                Mosse.remove(K);
        }
    }

    public void RimuoviTutteLeMosseTranneQuelleDiUnPezzo(Posizione PosizionePezzo)
    {
        // Every move must have at least one position, or get(0) throws.
        for (int K=Mosse.size()-1; K >= 0; K--)
        {   //Nota: Li faccio andare dal fondo in su così, quando elimino un elemento, non vado a modificare l'indice di quelli ancora da analizzare
            //Controllo la posizione di partenza del pezzo (prima posizione della mossa)
            if (!Mosse.get(K).ListaPosizioni().get(0).UgualeA(PosizionePezzo))
                Mosse.remove(K);
        }
    }

    /**
     * Returns 0 on an empty list, the same as a list of moves with no captures.
     */
    public int MassimoNumeroDiPrese()
    {
        int Max = 0;

        for (Mossa M : Mosse)
        {
            int NumPrese = M.NumeroPrese();
            if (NumPrese > Max)
                Max = NumPrese;
        }

        return Max;
    }


    // ATTENZIONE: Questa funzione è complessa da capire in quanto va lavorare in 2 direzioni diverse:
    //
    // 1) mi chiede di analiz. TUTTE LE POSIZIONI DELLA MOSSA DI DAMA e verificare se contengono una determinata posizione
    // 2) mi chiede di analiz. TUTTE LE MOSSE DIDAMA (presenti in ListaMosse) e verificare SOLO LE LORO POSIZIONI INIZIALI (ovvero dove mi dice la posizione del pezzo che si muove)

    //        ===> ESEMPIO CHE SPIEGA BENE COSA DEVO FARE
    //
    //        Noi andiamo a controllare se la Casella Cliccata (= PosClick) è uguale a 1 delle posizioni della Mossa e dunque
    //          (con un trucco)  è la posizione di arrivo di quella Mossa
    //
    //   |--------------------
    // 4c|                [ ]
    // 3b|           [ ]
    // 2a|                [ ]
    //1idPz        [ ]
    //   |-------------------------
    //
    //        In questa Mossa
    // 1 - vedo se nelle PosMossa c'è 4c
    // 2 - mi salvo la PosMossa = 1idPz ( che è la posizione di partenza del Pezzo)
    // 3 - se in entrambi i casi trovo Qualcosa, allora vuol dire che 4c è la casella di ARRVIO della Mossa che ha [1idPz(partenza del pezzo) --> 4c (arrivo alla casella)]
    //          come 1a PosMossa il 1idPez e l'ultima il 4c

    public boolean TrovaMossa(Posizione PosDaCercare, Posizione PosPezzoSelezionato, int[] PosMossa)
    {
        // Cont counts matches among the selected piece's moves; more than one means the click is
        // ambiguous.
        byte Cont = 0;

        int Pos = -1;

        for (int K=0; K <= Mosse.size()-1; K++)
        {
            //Controllo Se nella mossa i-esima della ListaMossePossibili la posizione di partenza è uguale a quella del pezzo che ho selezionato
            if (Mosse.get(K).ListaPosizioni().get(0).UgualeA(PosPezzoSelezionato))
            { //Se è così vuol dire che posso considerare la MossaPossibilePezzo
                // Any position of the move matches, not just the last; the starting square also
                // matches, but a click there is on the own piece and handled before this call.
                for (Posizione P : Mosse.get(K).ListaPosizioni())
                {     //La mossa la faccio SOLO SE, in PosMossaScelta mi sono salvato il valore (ovvero l'indice della mossa in cui Ho Trovato la corrispondenza)
                    if (PosDaCercare.UgualeA(P))
                    {    //trovato quindi memorizzo
                        Pos = K;
                        Cont++;
                    }
                }
            }
        }
        // PosMossa must have length at least 1; it gets the last matching index, or -1 when
        // nothing matched, even if the result is false.
        PosMossa[0] = Pos;

        // Example: two moves of the same piece both passing through the clicked square give Cont =
        // 2 and false, so no move is made.
        if (Pos != -1 && Cont <= 1)  //Se non ho trovato una mossa --> le Coordinate non sono valide e quindi esco
            return true;
        else
            return false;
    }

    /**
     * Moves joined by '|', e.g. "2,1-3,2|2,3-3,4"; empty list gives "".
     */
    public String ComeStringa()
    {
        String StringaMosse = "";

        if (Mosse.size() != 0)
        {
            StringaMosse = Mosse.get(0).ComeStringa();

            for (int K=1; K<=Mosse.size()-1; K++)
                StringaMosse = StringaMosse+"|"+Mosse.get(K).ComeStringa();
        }

        return StringaMosse;
    }
}
