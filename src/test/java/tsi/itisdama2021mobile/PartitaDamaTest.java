/*
 * Checks the rules of PartitaDama on boards built by hand: the compulsory capture that keeps only
 * the longest chain, which pieces may capture which, removal and promotion after a move, and the
 * win when one side has no move. Move lists are compared through ComeStringa, where each move
 * lists its squares joined by '-' and moves are separated by '|'.
 */
package tsi.itisdama2021mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Le regole del motore di gioco, su damiere costruite a mano. */
public class PartitaDamaTest
{
    /** Damiera vuota con i pezzi dati come "riga,colonna=tipo". */
    static PartitaDama Damiera(String... Pezzi)
    {
        PartitaDama P = new PartitaDama();
        // Only squares that pass Posizione.CoordinateValide are emptied; the others keep what new
        // PartitaDama put there.
        for (byte R = 0; R < 8; R++)
            for (byte C = 0; C < 8; C++)
                if (Posizione.CoordinateValide(R, C))
                    P.Damiera[R][C] = new Pezzo(Pezzo.Pezzi.Nulla);
        for (String S : Pezzi)
        {
            // "5,1=PedinaNera" splits into 5, 1 and PedinaNera. A type name that is not a constant
            // of Pezzo.Pezzi makes valueOf throw.
            String[] RC = S.split("[,=]");
            P.Damiera[Integer.parseInt(RC[0])][Integer.parseInt(RC[1])] = new Pezzo(Pezzo.Pezzi.valueOf(RC[2]));
        }
        return P;
    }

    @Test
    public void presaObbligatoriaConPiuPrese()
    {
        // 6,0 puo' fare una presa sola, 5,5 due in fila: resta solo la doppia
        PartitaDama P = Damiera("6,0=PedinaBianca", "5,1=PedinaNera", "5,5=PedinaBianca", "4,6=PedinaNera", "2,6=PedinaNera");
        // 6,0 can only jump 5,1 to 4,2, while 5,5 jumps 4,6 to 3,7 and then 2,6 to 1,5, so only
        // the longer chain remains.
        assertEquals("5,5-3,7-1,5", P.TutteLeMossePossibili(Pezzo.Colori.Bianco).ComeStringa());

        // la pedina non mangia all'indietro
        P = Damiera("3,3=PedinaBianca", "4,4=PedinaNera");
        assertEquals("3,3-2,2|3,3-2,4", P.TutteLeMossePossibili(Pezzo.Colori.Bianco).ComeStringa());
    }

    @Test
    public void pedinaNonMangiaDamaMaLaDamaSi()
    {
        PartitaDama P = Damiera("5,1=PedinaBianca", "4,2=DamaNera");
        // The white pawn may not take the black king at 4,2, so its only move is the plain step to
        // 4,0.
        assertEquals("5,1-4,0", P.TutteLeMossePossibili(Pezzo.Colori.Bianco).ComeStringa());
        P = Damiera("5,1=DamaBianca", "4,2=DamaNera");
        assertEquals("5,1-3,3", P.TutteLeMossePossibili(Pezzo.Colori.Bianco).ComeStringa());
        // la dama mangia anche all'indietro
        P = Damiera("3,3=DamaBianca", "4,4=PedinaNera");
        assertEquals("3,3-5,5", P.TutteLeMossePossibili(Pezzo.Colori.Bianco).ComeStringa());
    }

    @Test
    public void presaMultiplaTogliePezziEPromuove()
    {
        PartitaDama P = Damiera("5,5=PedinaBianca", "4,4=PedinaNera", "2,2=PedinaNera", "6,6=PedinaNera");
        ListaMosse L = P.TutteLeMossePossibili(Pezzo.Colori.Bianco);
        assertEquals("5,5-3,3-1,1", L.ComeStringa());
        // The pawn at 6,6 is behind the white pawn and is not part of the chain, so it stays on
        // the board.
        P.FaiLaMossa(L.Mosse.get(0));
        assertEquals(Pezzo.Pezzi.Nulla, P.Damiera[4][4].TipoPezzo);
        assertEquals(Pezzo.Pezzi.Nulla, P.Damiera[2][2].TipoPezzo);
        assertEquals(Pezzo.Pezzi.Nulla, P.Damiera[5][5].TipoPezzo);
        assertEquals(Pezzo.Pezzi.PedinaBianca, P.Damiera[1][1].TipoPezzo);

        P.FaiLaMossa("1,1-0,0");
        assertEquals(Pezzo.Pezzi.DamaBianca, P.Damiera[0][0].TipoPezzo);
        P.FaiLaMossa("6,6-7,7");
        assertEquals(Pezzo.Pezzi.DamaNera, P.Damiera[7][7].TipoPezzo);
    }

    @Test
    public void vinceChiLasciaLAvversarioSenzaMosse()
    {
        // il nero e' bloccato sul bordo
        PartitaDama P = Damiera("0,0=PedinaNera", "1,1=PedinaBianca", "2,2=PedinaBianca");
        // The black pawn at 0,0 cannot step to 1,1 and cannot jump to 2,2, since both are
        // occupied, so white wins while black has not.
        assertTrue(P.HaVinto(1));
        assertFalse(P.HaVinto(2));
        // senza pezzi bianchi vince il nero
        assertTrue(Damiera("0,0=PedinaNera").HaVinto(2));
    }
}
