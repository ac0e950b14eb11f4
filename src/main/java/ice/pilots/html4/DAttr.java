package ice.pilots.html4;

/**
 * An attribute: its id and value.
 */
public class DAttr
{
    /**
     * Both fields are final; to change a value, make a new DAttr.
     */
    public final int id;
    public final String value;

    public DAttr(int id, String value)
    {
        this.id = id;
        this.value = value;
    }
}
