package ice.storm;

/**
 * Converts between script values and Java values. Script values are plain Java objects: Number,
 * Boolean, String, null, and DOM nodes as themselves.
 */
public class DynEnv
{
    public DynEnv()
    {
    }

    public Object wrapInt(int i)
    {
        return Integer.valueOf(i);
    }

    public Object wrapBoolean(boolean b)
    {
        return Boolean.valueOf(b);
    }

    public Object wrapVoid()
    {
        return null;
    }

    public Object toNative(Object val)
    {
        return val;
    }

    /**
     * @return argument i, or null past the end
     */
    public Object toNative(Object[] args, int i)
    {
        return (i < args.length) ? toNative(args[i]) : null;
    }

    public int toInt(Object[] args, int i)
    {
        return toInt(toNative(args, i));
    }

    public String toStr(Object[] args, int i)
    {
        return toStr(toNative(args, i));
    }

    public int toInt(Object val)
    {
        if (val instanceof Number)
            return ((Number) val).intValue();
        if (val instanceof Boolean)
            return ((Boolean) val).booleanValue() ? 1 : 0;
        if (val instanceof String)
        {
            try
            {
                // Parsed as a double, then cut toward zero and clamped to int: "2.9" gives 2, " 7
                // " gives 7, "1e20" gives Integer.MAX_VALUE, and "NaN" or text gives 0.
                return (int) Double.parseDouble(((String) val).trim());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }
        return 0;
    }

    public String toStr(Object val)
    {
        if (val instanceof Double)
        {
            double d = ((Double) val).doubleValue();
            // Whole doubles print with no ".0", so 3.0 gives "3"; NaN fails the test and prints as
            // "NaN", infinities as "Infinity".
            if (d == Math.rint(d) && !Double.isInfinite(d))
                return Long.toString((long) d);
        }
        return String.valueOf(val);
    }

    /**
     * Script truth: false for null, 0, NaN and ""
     */
    public boolean toBoolean(Object val)
    {
        if (val instanceof Boolean)
            return ((Boolean) val).booleanValue();
        if (val instanceof Number)
        {
            double d = ((Number) val).doubleValue();
            return d != 0 && !Double.isNaN(d);
        }
        if (val instanceof String)
            return ((String) val).length() != 0;
        return val != null;
    }

    /**
     * @return the value when it is a whole number >= 0 (a Number or a string of digits), else -1
     */
    public long toPossibleInt(Object val)
    {
        if (val instanceof Number)
        {
            double d = ((Number) val).doubleValue();
            // NaN fails every comparison and gives -1, as do negatives and fractions such as 1.5.
            if (d >= 0 && d == Math.floor(d) && d <= Long.MAX_VALUE)
                return (long) d;
        }
        else if (val instanceof String && ((String) val).matches("[0-9]{1,18}"))
        {
            // At most 18 digits, so parsing cannot overflow a long; "007" gives 7, while "-1", "
            // 1" and "" give -1.
            return Long.parseLong((String) val);
        }
        return -1;
    }

    public int nativeIndexTest(Object val)
    {
        long index = toPossibleInt(val);
        // An index past int range counts as absent, -1, like a negative or fractional one.
        return (index <= Integer.MAX_VALUE) ? (int) index : -1;
    }

    public Object wrapMethod(Object target, String name)
    {
        return new Method(target, name);
    }

    /**
     * A method of a DomDynamic object, as a script holds it.
     */
    public class Method
    {
        private Object target;
        private String name;

        Method(Object target, String name)
        {
            this.target = target;
            this.name = name;
        }

        public Object call(Object[] args)
        {
            // Dispatches by name on every call; the target must be a DomDynamic or the cast
            // throws. This converter goes along to the target.
            return ((DomDynamic) target).execDynamicMethod(name, args, DynEnv.this);
        }
    }
}
