/*
 * Draws a PartitaDama on an Android TableLayout as an 8×8 grid of ImageViews. The constructor
 * builds the grid once; AzzeraDgv paints an empty board, AggiornaDgv repaints every cell from the
 * game, and EvidenziaMosse and RimuoviEvidenziazioneMossaPossibile mark and unmark destination
 * squares. When Black is the side shown, the board is turned half a turn, so game square (R,C)
 * appears in cell (7-R,7-C). Cell tags let click handlers recover row and column through RigView
 * and ColView.
 */
package tsi.itisdama2021mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class dgvDama {
    private PartitaDama miaPartita;
    private TableLayout dgvDamiera;
    private Context cntx;
    /**
     * Indexed by displayed row and column, which differ from game coordinates when the board is
     * turned for Black.
     */
    public ImageView[][] GrigliaImm;

    public dgvDama(TableLayout dgv) {
        // A volte voglio solo inizalizzare, senza passare nulla (al Constructor)
        this.GrigliaImm = new ImageView[8][8];
        // With no game, only AzzeraDgv can paint until ImpostaPartita is called, since the other
        // painting methods read miaPartita.
        this.miaPartita = null;
        this.dgvDamiera = dgv;
        this.cntx = this.dgvDamiera.getContext();
        this.StrutturaDgv();
    }

    public dgvDama(PartitaDama nuovaPartita, TableLayout dgv) {
        this.GrigliaImm = new ImageView[8][8];
        this.miaPartita = nuovaPartita;
        this.dgvDamiera = dgv;
        this.cntx = this.dgvDamiera.getContext();
        this.StrutturaDgv();
    }

    public void ImpostaPartita(PartitaDama nuovaPartita) { this.miaPartita = nuovaPartita; }

    private void StrutturaDgv() {
        for (int Rig = 0; Rig <= 7; ++Rig) {
            TableRow r = new TableRow(this.cntx);

            for (int Col = 0; Col <= 7; ++Col) {
                ImageView img = new ImageView(this.dgvDamiera.getContext());
                // Tag is "row-col", e.g. "3-5", parsed back by RigView and ColView.
                img.setTag(Rig + "-" + Col);
                r.addView(img);
                this.GrigliaImm[Rig][Col] = img;
            }

            this.dgvDamiera.addView(r);
        }

        WindowManager wm = (WindowManager)this.cntx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int larg = size.x;
        // Lascio un margine del 5% della larghezza dello schermo
        int largImm = ((int)(larg - larg * 0.05D)) / 8;
        // Sizes are set in a second pass, after addView has given each view layout params inside
        // its TableRow.
        for (int Rig = 0; Rig <= 7; ++Rig) {
            for (int Col = 0; Col <= 7; ++Col) {
                this.GrigliaImm[Rig][Col].getLayoutParams().height = largImm;
                this.GrigliaImm[Rig][Col].getLayoutParams().width = largImm;
            }
        }

    }

    /**
     * Non-playable squares get the light image through ImmagineDi(null) and playable ones the
     * plain dark image, without reading any game.
     */
    public void AzzeraDgv() {
        for (int Rig = 0; Rig <= 7; ++Rig) {
            for (int Col = 0; Col <= 7; ++Col) {
                if (Posizione.CoordinateValide((byte) Rig, (byte) Col)) {
                    this.GrigliaImm[Rig][Col].setImageBitmap(this.ImmagineDi(new Pezzo(Pezzo.Pezzi.Nulla)));
                } else {
                    this.GrigliaImm[Rig][Col].setImageBitmap(this.ImmagineDi(null));
                }
            }
        }

    }

    public void AggiornaDgv(Pezzo.Colori Colore) {
        this.RimuoviEvidenziazioneMossaPossibile(Colore);
        if (Colore == Pezzo.Colori.Bianco) {
            for (int Rig = 0; Rig <= 7; ++Rig) {
                for (int Col = 0; Col <= 7; ++Col) {
                    if (Posizione.CoordinateValide((byte) Rig, (byte) Col)) {
                        this.GrigliaImm[Rig][Col].setImageBitmap(this.ImmagineDi(this.miaPartita.Casella((byte) Rig, (byte) Col)));
                    } else {
                        this.GrigliaImm[Rig][Col].setImageBitmap(this.ImmagineDi(null));
                    }
                }
            }
        } else {
            // Black's view: game square (7,0) lands in cell (0,7), so Black's starting rows 0-2
            // appear at the bottom.
            for (int Rig = 7; Rig >= 0; --Rig) {
                for (int Col = 7; Col >= 0; --Col) {
                    if (Posizione.CoordinateValide((byte)Rig, (byte)Col)) {
                        this.GrigliaImm[7 - Rig][7 - Col].setImageBitmap(this.ImmagineDi(this.miaPartita.Casella((byte)Rig, (byte)Col)));
                    } else {
                        this.GrigliaImm[7 - Rig][7 - Col].setImageBitmap(this.ImmagineDi(null));
                    }
                }
            }
        }

    }

    /**
     * Resets every empty playable square to the plain dark image, clearing marks left by
     * EvidenziaMosse; occupied squares are not touched. The colour picks the same rotation as
     * AggiornaDgv.
     */
    public void RimuoviEvidenziazioneMossaPossibile(Pezzo.Colori ColoreCheMuove) {
        for (int Rig = 0; Rig <= 7; ++Rig) {
            for (int Col = 0; Col <= 7; ++Col) {
                if (Posizione.CoordinateValide((byte) Rig, (byte) Col) && this.miaPartita.Casella((byte) Rig, (byte) Col).TipoPezzo == Pezzo.Pezzi.Nulla) {
                    if (ColoreCheMuove == Pezzo.Colori.Bianco) {
                        this.GrigliaImm[Rig][Col].setImageBitmap(this.ImmagineById(R.drawable.casella_nera));
                    } else {
                        this.GrigliaImm[7 - Rig][7 - Col].setImageBitmap(this.ImmagineById(R.drawable.casella_nera));
                    }
                }
            }
        }

    }

    /**
     * null stands for a non-playable square and gets the light image; every Pezzi value gets a
     * dark square, with or without a piece.
     */
    public Bitmap ImmagineDi(Pezzo PezzoDaVisualizzare) {
        if (PezzoDaVisualizzare == null) {
            return this.ImmagineById(R.drawable.casella_bianca);
        } else {
            switch(PezzoDaVisualizzare.TipoPezzo) {
                case Nulla:
                    return this.ImmagineById(R.drawable.casella_nera);
                case PedinaBianca:
                    return this.ImmagineById(R.drawable.casella_nera_con_pedina_bianca);
                case PedinaNera:
                    return this.ImmagineById(R.drawable.casella_nera_con_pedina_nera);
                case DamaBianca:
                    return this.ImmagineById(R.drawable.casella_nera_con_dama_bianca);
                case DamaNera:
                    return this.ImmagineById(R.drawable.casella_nera_con_dama_nera);
                default:
                    return this.ImmagineById(R.drawable.casella_nera);
            }
        }
    }

    /**
     * Marks every square after the start of each move that begins at Pos, so a multiple capture
     * highlights each landing square; the colour of the piece at Pos picks the rotation.
     */
    public void EvidenziaMosse(ListaMosse miaLista, Posizione Pos) {
        for (Mossa M : miaLista.Mosse) {
            if (M.ListaPosizioni().get(0).UgualeA(Pos)) {
                for (int K = 1; K <= M.ListaPosizioni().size() - 1; ++K) {
                    Posizione P = M.ListaPosizioni().get(K);
                    if (this.miaPartita.Casella(Pos).Colore() == Pezzo.Colori.Bianco) {
                        this.GrigliaImm[P.Riga()][P.Colonna()].setImageBitmap(this.ImmagineById(R.drawable.casella_nera_selezionata));
                    } else {
                        this.GrigliaImm[7 - P.Riga()][7 - P.Colonna()].setImageBitmap(this.ImmagineById(R.drawable.casella_nera_selezionata));
                    }
                }
            }
        }

    }

    public Bitmap ImmagineById(int id) {
        return BitmapFactory.decodeResource(this.cntx.getResources(), id);
    }

    /**
     * Reads only the first tag character, which works because rows are 0-7; e.g. "3-5" gives 3.
     */
    public static int RigView(View V) {
        return Integer.parseInt(((String)V.getTag()).substring(0, 1));
    }

    /**
     * Skips the row digit and the dash, e.g. "3-5" gives 5.
     */
    public static int ColView(View V) {
        return Integer.parseInt(((String)V.getTag()).substring(2));
    }

}
