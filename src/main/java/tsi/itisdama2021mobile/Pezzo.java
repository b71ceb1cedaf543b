/*
 * Holds what one board square contains as a Pezzi value and derives its colour, display character
 * and step tables from it. Colour and character are read from two static arrays indexed by the
 * enum ordinal and filled in the static block. SpostamentiMossa and SpostamentiPresa hand out
 * shared static tables of {column, row} deltas, which Posizione.SpostaPosizione applies to a
 * square.
 */
package tsi.itisdama2021mobile;

public class Pezzo {
        /**
         * Indexed by Pezzi ordinal, so its five slots follow the enum order; the static block
         * fills it.
         */
        public  static char[] vetImmagini = new char[5];
        public static Colori[] vetColori = new Colori[5];
        /**
         * Each pair is {column change, row change}: white pawns step to row minus one, toward row
         * 0, and black pawns to row plus one.
         */
        public static int[][] DeltaMossePedinaBianca = new int[][]{new int[]{-1, -1}, new int[]{1, -1}};
        public static int[][] DeltaMossePedinaNera = new int[][]{new int[]{-1, 1}, new int[]{1, 1}};
        /**
         * Jumps move two squares along the same directions as the simple steps, e.g. a white pawn
         * at row 5, column 2 lands at row 3, column 0 or column 4.
         */
        public static int[][] DeltaPresaPedinaBianca = new int[][]{new int[]{-2, -2}, new int[]{2, -2}};
        public static int[][] DeltaPresaPedinaNera = new int[][]{new int[]{-2, 2}, new int[]{2, 2}};
        /**
         * Kings move along all four diagonals, so both king colours share these two tables.
         */
        public static int[][] DeltaMosseDama = new int[][]{new int[]{-1, -1}, new int[]{-1, 1}, new int[]{1, -1}, new int[]{1, 1}};
        public static int[][] DeltaPresaDama = new int[][]{new int[]{-2, -2}, new int[]{-2, 2}, new int[]{2, -2}, new int[]{2, 2}};
        public Pezzi TipoPezzo;
        public Pezzo() {
            this.TipoPezzo = Pezzi.Nulla;
        }

        public Pezzo(Pezzi nuovoPezzo) {
            this.TipoPezzo = nuovoPezzo;
        }

        public enum Colori {
            Nulla,
            Bianco,
            Nero
        }

        public enum Pezzi {
            Nulla,
            PedinaBianca,
            PedinaNera,
            DamaBianca,
            DamaNera
        }

        public Colori Colore() {
            return vetColori[this.TipoPezzo.ordinal()];
        }

        /**
         * An empty square has no opponent and yields Colori.Nulla.
         */
        public Colori ColoreInverso() {
            if (vetColori[this.TipoPezzo.ordinal()] == Colori.Bianco) {
                return Colori.Nero;
            } else if (vetColori[this.TipoPezzo.ordinal()] == Colori.Nero) {
                return Colori.Bianco;
            } else {
                return Colori.Nulla;

            }
        }

        public boolean eDama() {
            return TipoPezzo == Pezzi.DamaBianca || TipoPezzo == Pezzi.DamaNera;
        }

        public boolean ePedina() {
            return TipoPezzo == Pezzi.PedinaBianca || TipoPezzo == Pezzi.PedinaNera;
        }

        public char Immagine() {
            return vetImmagini[this.TipoPezzo.ordinal()];
        }

        /**
         * Returns the shared static array itself, so writing into the result changes the moves of
         * every piece of that kind; for Nulla the result is null.
         */
        public int[][] SpostamentiMossa() {
            switch (this.TipoPezzo) {
                case PedinaBianca:
                    return DeltaMossePedinaBianca;
                case PedinaNera:
                    return DeltaMossePedinaNera;
                case DamaBianca:
                case DamaNera:
                    return DeltaMosseDama;
                default:
                    return null;
            }
        }

        public int[][] SpostamentiPresa() {
            switch (this.TipoPezzo) {
                case PedinaBianca:
                    return DeltaPresaPedinaBianca;
                case PedinaNera:
                    return DeltaPresaPedinaNera;
                case DamaBianca:
                case DamaNera:
                    return DeltaPresaDama;
                default:
                    return null;
            }
        }

        static {
            // An empty square is shown as a blank.
            vetImmagini[Pezzi.Nulla.ordinal()] = ' ';
            vetImmagini[Pezzi.PedinaBianca.ordinal()] = 'b';
            vetImmagini[Pezzi.PedinaNera.ordinal()] = 'n';
            vetImmagini[Pezzi.DamaBianca.ordinal()] = 'B';
            vetImmagini[Pezzi.DamaNera.ordinal()] = 'N';
            vetColori[Pezzi.Nulla.ordinal()] = Colori.Nulla;
            vetColori[Pezzi.PedinaBianca.ordinal()] = Colori.Bianco;
            vetColori[Pezzi.PedinaNera.ordinal()] = Colori.Nero;
            vetColori[Pezzi.DamaBianca.ordinal()] = Colori.Bianco;
            vetColori[Pezzi.DamaNera.ordinal()] = Colori.Nero;
        }
}
