package tsi.itisdama2021mobile;

import java.util.ArrayList;

/**
 * Game state and move generation. The board is indexed [row][column] and only dark squares (row
 * and column of the same parity) hold a Pezzo; the other cells stay null.
 */
public class PartitaDama {
    public int idPartita;
    public Pezzo[][] Damiera;

    //Costruttori
    public PartitaDama(){
        Damiera=new Pezzo[8][8];
    }

    /**
     * Rows 0-2 get black men, rows 5-7 white men, rows 3-4 explicit empty pieces. Light squares
     * are skipped and stay null, so every board lookup must first check CoordinateValide.
     */
    public void InizializzaPartita(){
        //Inizializza una partita con il layout classico iniziale
        //Le caselle centrali della damiera restano con pezzi nulli
        byte R,C;
        for (R=0;R<=7;R++){
            for (C =0;C<=7;C++){
                if (Posizione.CoordinateValide(R,C)){
                    if (R<=2){
                        Damiera[R][C]=new Pezzo(Pezzo.Pezzi.PedinaNera);
                    } else if (R>=5) {
                        Damiera[R][C]=new Pezzo(Pezzo.Pezzi.PedinaBianca);
                    }else {
                        Damiera[R][C]=new Pezzo(Pezzo.Pezzi.Nulla);
                    }

                }
            }
        }


    }

    // PROPRIETA'
    public Pezzo Casella(Posizione P){
        //Restituise il pezzo contenuto nella casella richiesta
        return Damiera[P.Riga()][P.Colonna()];
    }

    /**
     * No bounds or colour check. A light square returns null, and callers then dereference it.
     */
    public Pezzo Casella(byte R, byte C){
        //Restituise il pezzo contenuto nella casella richiesta
        return Damiera[R][C];
    }

    public void ImpostaCasella(Posizione P, Pezzo nuovoPezzo){
        Damiera[P.Riga()][P.Colonna()]=nuovoPezzo;
    }

    // MOSSE
    public ArrayList<Posizione> SingoleMossePossibili(Posizione P,boolean SoloPrese){
        // Verifica tutte le caselle in cui "posso" muovere il pezzo presente in P con un solo spostamento.
        // Si possono verificare solo prese se richiesto.
        Posizione Pos, PosSaltata;
        int[][] mieiSpostamentiPrese;
        int[][] mieiSpostamentiMosse;
        //Inizializzo la struttura che restituirò
        ArrayList<Posizione> Lista = new ArrayList<Posizione>();
        // Seleziono me stesso (cioè il pezzo in P)
        Pezzo PezzoDaMuovere=Casella(P);
        // Plain moves come first, then captures. With SoloPrese set, only jumps are listed, which
        // is what the recursion for multiple captures needs.
        if (!(SoloPrese)){
            //Controllo le singole semplici mosse possibili
            mieiSpostamentiMosse=PezzoDaMuovere.SpostamentiMossa();
            for (int K=0;K<=mieiSpostamentiMosse.length-1;K++){
                Pos=P.SpostaPosizione(mieiSpostamentiMosse[K]);
                // La casella di arrivo deve essere dentro la damiera e vuota
                if (Pos!=null){
                    // An empty square holds a Nulla piece, never null. Only dark squares are
                    // reached here because diagonal steps keep the square colour.
                    if (Casella(Pos).TipoPezzo==Pezzo.Pezzi.Nulla){
                        Lista.add(Pos);
                    }
                }
            }
        }
        // POI mi occupo delle prese (posso mangiare un pezzo solo se sono di colore diverso al mio)
        mieiSpostamentiPrese=PezzoDaMuovere.SpostamentiPresa();
        for (int K=0;K<=mieiSpostamentiPrese.length-1;K++){
            Pos=P.SpostaPosizione(mieiSpostamentiPrese[K]);
            if (Pos!=null){
                // Risolvo il problema di dove mi trovo in mezzo (cioè da quale casella sto saltando)
                PosSaltata=P.PosizioneFra(Pos);
                // A jump needs an empty landing square and an opposing piece in between. A man may
                // not capture a king.
                if (Casella(Pos).TipoPezzo==Pezzo.Pezzi.Nulla
                        && Casella(PosSaltata).Colore()==PezzoDaMuovere.ColoreInverso()
                        && !(PezzoDaMuovere.ePedina() && Casella(PosSaltata).eDama())){
                            //mangio solo l'avversario se non sono una pedina che sta mangiando una dama
                            Lista.add(Pos);
                }
            }
        }
        return Lista;
    }

    /**
     * Recursive search. Each capture is played on the board, the follow-up captures from the
     * landing square are collected, and the board is then restored. The board must be left
     * unchanged on return.
     */
    public ListaMosse TutteLeMosseDiUnPezzo(Posizione P, boolean SoloPrese){
        //Trova tutte le mosse che può fare il pezzo in P, comprese le prese multiple
        // Le mosse sono salvate in una lista (la vera struttura)
        Posizione PosDaSaltare;
        ArrayList<Posizione> ListaPosizioni=SingoleMossePossibili(P, SoloPrese);
        ListaMosse ListaMosseDelPezzo = new ListaMosse();
        Pezzo PezzoCheMangia,PezzoMangiato;
        for (Posizione Pos:ListaPosizioni){
            // trasformo L'arrayList di posizioni, in lista di mosse effettive
            if (Posizione.ePresa(P,Pos)){
                PosDaSaltare=P.PosizioneFra(Pos);
                PezzoCheMangia=Casella(P);
                PezzoMangiato=Casella(PosDaSaltare);
                //Muovo temporaneamente il mio pezzo nella casella e svuoto la casella in mezzo
                ImpostaCasella(Pos,PezzoCheMangia);
                ImpostaCasella(PosDaSaltare,new Pezzo(Pezzo.Pezzi.Nulla));
                // The start square is emptied too, so a king can jump back over the path it
                // already travelled without colliding with itself.
                ImpostaCasella(P, new Pezzo(Pezzo.Pezzi.Nulla));
                // usando la ricorsione, trovo tutte le prese che possono partire da Pos
                // dopo la presa appena fatta
                ListaMosse SottoListaMosse = TutteLeMosseDiUnPezzo(Pos, true);
                //riposto tutto come era prima
                ImpostaCasella(Pos,new Pezzo(Pezzo.Pezzi.Nulla));
                // The order of restoration matters. Pos is cleared first, then the captured piece
                // and the moving piece go back, leaving the board exactly as it was before.
                ImpostaCasella(PosDaSaltare,PezzoMangiato);
                ImpostaCasella(P,PezzoCheMangia);
                if (SottoListaMosse.Mosse.size()==0){
                    // il pezzo ha fatto una sola presa e non può saltare altre caselle
                    ListaMosseDelPezzo.Aggiungi(new Mossa(P, Pos));//La mossa è composta dalla partenza e dall'arrivo
                }else {
                    // Normale dei casi, Scorro ciclicamente tutte le mosse delle mie "sotto mosse"
                    for (Mossa M:SottoListaMosse.Mosse) {
                        // A chain is built as the start square followed by every position of the
                        // sub-move. Example: from (5,0) over two pieces gives the positions
                        // (5,0),(3,2),(1,4).
                        Mossa NuovaMossa=new Mossa(P);
                        NuovaMossa.AggiungiListaPosizioni(M.ListaPosizioni());
                        ListaMosseDelPezzo.Aggiungi(NuovaMossa);
                    }
                }
            }else {
                //Altrimenti non mi sposto tra le ricorsioni, e la mia mossa è composta da due coordinate
                ListaMosseDelPezzo.Aggiungi(new Mossa(P,Pos));
            }
        }
        return ListaMosseDelPezzo;
    }

    /**
     * Enforces the mandatory maximum capture. Only the moves with the highest capture count seen
     * across all pieces of that colour are kept.
     */
    public ListaMosse TutteLeMossePossibili(Pezzo.Colori ColoreCheMuove){
        // Cerco "tutte" le mosse di "tutti" i pezzi del colore indicato e trovo la mossa o le mosse possibili
        //che abbiano il massimo numero di prese possibili (Percio' se vi è una mossa con 3 mangiate non considero mosse con 1 mangiata.
        int MassimoNumeroDiPreseTrovateFinora = 0;
        ListaMosse ListaMossePossibili = new ListaMosse();
        Posizione P;
        for (byte R=0;R<=7;R++){
            for (byte C =0;C<=7;C++){
                if (Posizione.CoordinateValide(R,C) && Casella(R,C).Colore()==ColoreCheMuove) {
                    //Trovo tutte le mosse di questo pezzo...
                    P=new Posizione(R,C);
                    ListaMosse MosseDelPezzoInEsame=TutteLeMosseDiUnPezzo(P, false);
                    // Se vi è qualche richiesta di presa allora considero solo le prese, altrimenti le mosse elementari
                    int Max=MosseDelPezzoInEsame.MassimoNumeroDiPrese();
                    if (Max>MassimoNumeroDiPreseTrovateFinora){
                        // questo pezzo ha una mossa con più prese di quelle trovate fino ad ora
                        MassimoNumeroDiPreseTrovateFinora = Max;
                    }
                    // Both lists are filtered on every piece, because the maximum can rise partway
                    // through the scan. That rise invalidates moves collected earlier.
                    MosseDelPezzoInEsame.RimuoviMosseConMenoPrese(MassimoNumeroDiPreseTrovateFinora);
                    ListaMossePossibili.RimuoviMosseConMenoPrese(MassimoNumeroDiPreseTrovateFinora);
                    // aggiungo alla lista globale della mia partita, se necessario
                    ListaMossePossibili.Aggiungi(MosseDelPezzoInEsame);
                }
            }
        }
        return ListaMossePossibili;

    }
    /**
     * The move string format is whatever Mossa(String) parses.
     */
    public void FaiLaMossa(String StringaMossa){
        Mossa M=new Mossa(StringaMossa);
        FaiLaMossa(M);
    }
    /**
     * Assumes a move has at least two positions and that its first square holds a piece.
     */
    public void FaiLaMossa(Mossa M){
        // Salvo e poi copio
        Pezzo PezzoDaMuovere=Casella(M.ListaPosizioni().get(0));
        int UltimaPosizione= M.ListaPosizioni().size()-1;
        ImpostaCasella(M.ListaPosizioni().get(0),new Pezzo(Pezzo.Pezzi.Nulla));
        // The source is cleared before the destination is written, so a move that ends where it
        // started still keeps its piece.
        ImpostaCasella(M.ListaPosizioni().get(UltimaPosizione),PezzoDaMuovere);
        // Risolvo il problema delle prese
        if (Posizione.ePresa(M.ListaPosizioni().get(0),M.ListaPosizioni().get(1))){
            // Se è una presa tolgo dalla damiera tutti i pezzi saltati
            for (int K=0;K<=UltimaPosizione-1;K++){
                Posizione P=M.ListaPosizioni().get(K).PosizioneFra(M.ListaPosizioni().get(K+1));
                ImpostaCasella(P,new Pezzo(Pezzo.Pezzi.Nulla));
            }
        }
        // Risolvo il problema del mutamento
        if (PezzoDaMuovere.TipoPezzo==Pezzo.Pezzi.PedinaBianca) {
            if (M.ListaPosizioni().get(UltimaPosizione).Riga() == 0) {
                ImpostaCasella(M.ListaPosizioni().get(UltimaPosizione),new Pezzo(Pezzo.Pezzi.DamaBianca));
            }
        } else {
            if (PezzoDaMuovere.TipoPezzo==Pezzo.Pezzi.PedinaNera) {
                if (M.ListaPosizioni().get(UltimaPosizione).Riga() == 7) {
                    ImpostaCasella(M.ListaPosizioni().get(UltimaPosizione),new Pezzo(Pezzo.Pezzi.DamaNera));
                }
            }
        }
    }

    /**
     * Player 1 wins when Black has no legal moves left; any other number wins when White has no
     * legal moves left.
     */
    public boolean HaVinto(int NumeroGiocatore){
        // Torna vero se il NumeroGiocatore ha vinto (aiutandosi con il numero di mosse possibili)
        boolean vinto=false;
        if (NumeroGiocatore==1){
            vinto = TutteLeMossePossibili(Pezzo.Colori.Nero).Mosse.size() == 0;
        }else {
            vinto = TutteLeMossePossibili(Pezzo.Colori.Bianco).Mosse.size() == 0;
        }
        return vinto;
    }


}
