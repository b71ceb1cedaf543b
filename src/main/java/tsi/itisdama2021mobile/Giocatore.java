/*
 * Holds a player's server id and board symbol ('B' or 'N'), and derives from that symbol its piece
 * color, the opponent's symbol and color, and its player number.
 */
package tsi.itisdama2021mobile;

public class Giocatore
{
    public int idGiocatore;
    protected char mioSimbolo;  // Simbolo = B oppure N

    public Giocatore() { }

    /**
     * Unlike setSimbolo, this stores the symbol unchecked and resets the id to 0.
     */
    public Giocatore(char newSimbolo)
    {
        idGiocatore = 0;
        this.mioSimbolo = newSimbolo;
    }

    public char Simbolo()
    {
        return this.mioSimbolo;
    }

    public void setSimbolo(char newSimbolo)
    {
        // An invalid symbol keeps the old one and only sets application state 110.
        if (newSimbolo == 'B' || newSimbolo == 'N')
            this.mioSimbolo = newSimbolo;
        else
            StatoApplicazione.ImpostaStato(110); // Simbolo per Giocatore non valido
    }

    public char AltroSimbolo()
    {
        if (mioSimbolo == 'B')
            return 'N';
        else
            return 'B';
    }

    public Pezzo.Colori Colore()
    {
        if (mioSimbolo == 'B')
            return Pezzo.Colori.Bianco;
        else
            return Pezzo.Colori.Nero;
    }

    public Pezzo.Colori AltroColore()
    {
        if (mioSimbolo == 'N')
            return Pezzo.Colori.Bianco;
        else
            return Pezzo.Colori.Nero;
    }

    /**
     * Any symbol other than 'B', including the unset default char, gives 2.
     */
    public int NumeroGiocatore()
    {
        if (mioSimbolo == 'B')
            return 1;
        else
            return 2;
    }
}
