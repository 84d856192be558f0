/*
 * Exception that Amanuense uses to report failed copies, wrapping reflection, instantiation and
 * conversion errors with the original cause; each constructor passes its arguments on to
 * ErroreWelvavik.
 */
package it.welvavik.util.amanuense;

import it.welvavik.util.errori.ErroreWelvavik;

public class ErroreAmanuense extends ErroreWelvavik
{
    private static final long serialVersionUID = 3328225926002795928L;

    public ErroreAmanuense()
    {
    }

    public ErroreAmanuense(String messaggio, Throwable causa)
    {
        super(messaggio, causa);
    }

    public ErroreAmanuense(String messaggio)
    {
        super(messaggio);
    }

    public ErroreAmanuense(Throwable causa)
    {
        super(causa);
    }

}
