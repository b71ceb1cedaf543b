/*
 * Stores a playable square as a row and column and supplies the coordinate arithmetic for moves:
 * applying a delta, finding the middle square of a jump and telling jumps from steps.
 */
package tsi.itisdama2021mobile;

public class Posizione {
    private byte Rig;
    private byte Col;
    public Posizione(byte R, byte C) {
        // Invalid coordinates leave both fields at 0 and only record code 100 in
        // StatoApplicazione.
        if (CoordinateValide(R, C)) {
            this.Rig = R;
            this.Col = C;
        } else {
            StatoApplicazione.ImpostaStato(100);
        }

    }

    public byte Riga() {
        return this.Rig;
    }

    public byte Colonna() {
        return this.Col;
    }

    public static boolean CoordinateValide(byte R, byte C) {
        if (R <= 7 && C <= 7) {
            // Playable squares have row and column of equal parity, e.g. (2,4) is valid and (2,3)
            // is not.
            return eDispari(R) ? eDispari(C) : !eDispari(C);
        } else {
            return false;
        }
    }

    public static boolean eDentro(int R, int C) { return R >= 0 && R <= 7 && C >= 0 && C <= 7; }

    public Posizione SpostaPosizione(int[] Spostamento) {
        return eDentro(this.Rig + Spostamento[1], this.Col + Spostamento[0]) ? new Posizione((byte)(this.Rig + Spostamento[1]), (byte)(this.Col + Spostamento[0])) : null;
    }

    public Posizione PosizioneFra(Posizione AltraPos) {
        return new Posizione((byte)((this.Rig + AltraPos.Riga()) / 2), (byte)((this.Col + AltraPos.Colonna()) / 2));
    }

    /**
     * Only rows are compared: a step changes the row by one, so the sum is odd (2+3=5); a jump
     * changes it by two, so the sum is even (2+4=6).
     */
    public static boolean ePresa(Posizione P1, Posizione P2) { return !eDispari((byte)(P1.Rig + P2.Rig)); }

    private static boolean eDispari(byte N) {
        return N % 2 == 1;
    }

    public boolean UgualeA(Posizione AltraPos) { return this.Rig == AltraPos.Riga() && this.Col == AltraPos.Colonna(); }
}
