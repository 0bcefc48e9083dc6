package openpages.solutions.rcm.business;

/**
 * RCMException is the exception implementation for the RCM business services.
 * 
 */
public class RCMException extends Exception
{
    /**
     * A fixed serialization id. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 7184380803918828724L;

    public RCMException(String msg)
    {
        super(msg);
    }

    public RCMException(String msg, Throwable th)
    {
        super(msg, th);
    }

    public RCMException(Throwable th)
    {
        super(th);
    }
}
