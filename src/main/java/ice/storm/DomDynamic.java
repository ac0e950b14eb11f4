package ice.storm;

/**
 * What a script reaches of an object: its slots, values and methods.
 */
public interface DomDynamic
{
    /** Answer of a lookup that finds nothing */
    Object NOT_FOUND = new Object();

    Object getSlot(String id, DynEnv denv);

    Object getSlot(int id, DynEnv denv);

    void setSlot(int id, Object val, DynEnv denv);

    /**
     * Answers NOT_FOUND for a name it does not know; callers compare by identity, since it is a
     * plain Object.
     */
    Object getDynamicValue(String id, DynEnv denv);

    /**
     * @return 1 when the value is set, 2 when it is not handled
     */
    int setDynamicValue(String id, Object val, DynEnv denv);

    Object execDynamicMethod(String id, Object[] args, DynEnv denv);
}
