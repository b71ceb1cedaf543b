package tsi.itisdama2021mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * A move is a chain of board positions, first the starting square then each landing square.
 */
public class Mossa
{
    ArrayList<Posizione> _Mossa;

    public Mossa()        //Costruttore di una mossa vuota
    {
        _Mossa = new ArrayList<Posizione>();
    }

    public Mossa(Posizione P) //Costruttore con 1 solo elemento
    {
        _Mossa = new ArrayList<Posizione>();
        _Mossa.add(P);
    }

    public Mossa(Posizione P1, Posizione P2) //Costruttore con 2 elementi
    {
        _Mossa = new ArrayList<Posizione>();
        _Mossa.add(P1);
        _Mossa.add(P2);
    }

    /**
     * Format "r,c-r,c-...", e.g. "2,1-3,2"; anything else throws IllegalArgumentException, which
     * the UI thread catches.
     */
    public Mossa(String St) //Costruttore da stringa
    {
        String[] ArrayPosizioni = St.split("-");

        //Inzializzazione dell'arraylist utilizzato per la mossa
        _Mossa = new ArrayList<Posizione>();

        for (String s : ArrayPosizioni)
        {
            String[] Coordinate = s.split(",");

            if (Coordinate.length != 2)
                throw new IllegalArgumentException("Mossa non valida: " + St);

            int R = Integer.parseInt(Coordinate[0]);
            int C = Integer.parseInt(Coordinate[1]);

            // The byte casts reject values that do not fit in a byte before they are checked as
            // coordinates.
            if (R != (byte) R || C != (byte) C || !Posizione.CoordinateValide((byte) R, (byte) C))
                throw new IllegalArgumentException("Mossa non valida: " + St);

            Posizione P = new Posizione((byte) R, (byte) C);

            _Mossa.add(P);
        }
    }

    public void AggiungiPosizione(Posizione P)
    {
        _Mossa.add(P);
    }

    public void AggiungiListaPosizioni(List<Posizione> Posizioni)
    {
        for (Posizione P : Posizioni)
            _Mossa.add(P);
    }

    /**
     * Returns the live list, so callers' changes alter this move.
     */
    public ArrayList<Posizione> ListaPosizioni()
    {
        return _Mossa;
    }

    public int NumeroPrese()
    {
        // Two positions count as one capture only if they are a jump; each further step is one
        // capture, e.g. 4 positions give 3.
        if (_Mossa.size() == 2)
        {
            if (Posizione.ePresa(_Mossa.get(0), _Mossa.get(1)))
                return 1;
            else
                return 0;
        }
        else if (_Mossa.size() > 2)
            return _Mossa.size() - 1;
        else
            return -1; //Fare una lista con meno di 2 elementi è un errore che inivtitabilmente crea problemi
    }

    public String ComeStringa()
    {   //Traduce la Lista in una stringa
        if (_Mossa.size() == 0)
            return "";
        else
        {
            //creo la prima stringa
            String St = _Mossa.get(0).Riga()  + "," + _Mossa.get(0).Colonna();

            //Dalla seconda posizione in avanti utilizzo il trattino per creare le altre posizioni
            for (int K = 1; K <= _Mossa.size()-1; K++)
                St = St + "-" + _Mossa.get(K).Riga() + "," + _Mossa.get(K).Colonna();

            // Ritorno la stringa
            return St;
        }
    }



}
