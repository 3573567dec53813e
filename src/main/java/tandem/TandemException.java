/*
 * Defines a RuntimeException whose behaviour lives in Clojure functions in the tandem.exception
 * namespace. Class initialization first interns a private var for each delegated method, plus a
 * shared -printStackTrace fallback, and then loads that namespace. Construction passes status,
 * message and an optional duplicate to -init, and its result supplies the superclass message and
 * the state field. Each Throwable override looks its var up on every call and invokes it with the
 * instance first. When the var is unbound or nil, the override falls back to the inherited
 * behaviour. Construction, status, duplicate and main have no fallback and throw
 * UnsupportedOperationException instead.
 */
package tandem;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

import java.io.PrintStream;
import java.io.PrintWriter;

public class TandemException extends RuntimeException {
    /**
     * Second element of the -init result, assigned once in the private constructor. It is the only
     * instance field this class adds, so any per-instance data beyond the message must be held
     * here.
     */
    public final Object state;

    /**
     * Static fields initialize in textual order, so every var here is interned before the static
     * block loads the namespace. internPrivate finds or creates the var, and a newly created var
     * stays unbound until something binds its root.
     */
    private static final Var initVar =
            Var.internPrivate("tandem.exception",
                                   "-init");

    private static final Var mainVar =
            Var.internPrivate("tandem.exception",
                                   "-main");

    private static final Var getLocalizedMessageVar =
        Var.internPrivate("tandem.exception",
                               "-getLocalizedMessage");
    private static final Var fillInStackTraceVar =
        Var.internPrivate("tandem.exception",
                               "-fillInStackTrace");

    /**
     * Shared fallback for all three printStackTrace overloads, tried only when the
     * overload-specific var is unbound or nil. Its function receives one argument from the
     * no-argument overload and two from the stream and writer overloads, so it must accept both
     * arities.
     */
    private static final Var printStackTraceVar =
        Var.internPrivate("tandem.exception",
                               "-printStackTrace");

    private static final Var duplicateVar =
        Var.internPrivate("tandem.exception",
                               "-duplicate");

    private static final Var toStringVar =
        Var.internPrivate("tandem.exception",
                               "-toString");

    private static final Var getMessageVar =
        Var.internPrivate("tandem.exception",
                               "-getMessage");

    private static final Var statusVar =
        Var.internPrivate("tandem.exception",
                               "-status");

    private static final Var getCauseVar =
        Var.internPrivate("tandem.exception",
                               "-getCause");

    private static final Var getStackTraceVar =
        Var.internPrivate("tandem.exception",
                               "-getStackTrace");

    private static final Var initCauseVar =
        Var.internPrivate("tandem.exception",
                               "-initCause");

    private static final Var hashCodeVar =
        Var.internPrivate("tandem.exception",
                               "-hashCode");

    private static final Var cloneVar =
        Var.internPrivate("tandem.exception",
                               "-clone");

    private static final Var setStackTraceVar =
        Var.internPrivate("tandem.exception",
                               "-setStackTrace");

    private static final Var equalsVar =
        Var.internPrivate("tandem.exception",
                               "-equals");

    private static final Var printStackTraceVoidVar =
        Var.internPrivate("tandem.exception",
                               "-printStackTrace-void");

    private static final Var printStackTracePrintStreamVar =
        Var.internPrivate("tandem.exception",
                               "-printStackTrace-PrintStream");

    private static final Var printStackTracePrintWriterVar =
        Var.internPrivate("tandem.exception",
                               "-printStackTrace-PrintWriter");

    /**
     * No argument is checked here; all three go to -init exactly as given.
     */
    public TandemException(Long status, String message, Object duplicate) {
        this(TandemException.initResult(status, message, duplicate));
    }

    /**
     * Calls the two-argument arity of -init, so that function must define both arities.
     */
    public TandemException(Long status, String message) {
        this(TandemException.initResult(status, message));
    }

    static {
        ((IFn) RT.var("clojure.core", "load")).invoke("/tandem/exception");
    }

    // -init returns [[message] state]
    private TandemException(Object init) {
        // The -init result must be indexable by RT.nth: for a result like [["Not found"] s], the
        // message "Not found" goes to Throwable. The superclass constructor also calls
        // fillInStackTrace before state is assigned on the next line, so a -fillInStackTrace
        // function sees a null state.
        super((String) RT.nth(RT.nth(init, 0), 0));
        this.state = RT.nth(init, 1);
    }

    /**
     * Static so it can run inside the this(...) call before the object exists. It throws when
     * -init is unbound or nil, which aborts construction.
     */
    private static Object initResult(Long status, String message, Object duplicate) {
        IFn initVarIFN = null;

        if (TandemException.initVar.isBound()) {
            Object tempValue = TandemException.initVar.get();

            if (tempValue != null) {
                initVarIFN = (IFn) tempValue;
            }
        }
        if (initVarIFN != null) {
            Object value = initVarIFN.invoke(status, message, duplicate);

            return value;
        }
        throw new UnsupportedOperationException("tandem.exception/-init not defined");
    }

    private static Object initResult(Long status, String message) {
        IFn initVarIFN = null;

        if (TandemException.initVar.isBound()) {
            Object tempValue = TandemException.initVar.get();

            if (tempValue != null) {
                initVarIFN = (IFn) tempValue;
            }
        }
        if (initVarIFN != null) {
            Object value = initVarIFN.invoke(status, message);

            return value;
        }
        throw new UnsupportedOperationException("tandem.exception/-init not defined");
    }

    /**
     * The result is cast to String, so the function must return a string or nil.
     */
    public String toString() {
        IFn toStringVarIFN = null;

        if (TandemException.toStringVar.isBound()) {
            Object tempValue = TandemException.toStringVar.get();

            if (tempValue != null) {
                toStringVarIFN = (IFn) tempValue;
            }
        }
        if (toStringVarIFN != null) {
            String value = (String) toStringVarIFN.invoke(this);

            return value;
        }
        return super.toString();
    }

    /**
     * Tries -printStackTrace-void, then the shared -printStackTrace, each with only the instance.
     * With neither bound, Throwable's version prints to System.err through
     * printStackTrace(PrintStream), which this class also overrides, so the PrintStream vars are
     * consulted there.
     */
    public void printStackTrace() {
        IFn printStackTraceFn = null;

        {
            if (TandemException.printStackTraceVoidVar.isBound()) {
                Object tempValue = TandemException.printStackTraceVoidVar.get();

                if (tempValue != null) {
                    printStackTraceFn = (IFn) tempValue;
                }
            }
        }
        if (printStackTraceFn != null) {
            printStackTraceFn.invoke(this);
        }
        else {
            printStackTraceFn = null;

            {
                if (TandemException.printStackTraceVar.isBound()) {
                    Object tempValue = TandemException.printStackTraceVar.get();

                    if (tempValue != null) {
                        printStackTraceFn = (IFn) tempValue;
                    }
                }
            }
            if (printStackTraceFn != null) {
                printStackTraceFn.invoke(this);
            }
            else {
                super.printStackTrace();
            }
        }
    }

    /**
     * Without -getMessage, this returns the message the constructor took from the -init result.
     */
    @Override
    public String getMessage() {
        IFn getMessageVarIFN = null;

        if (getMessageVar.isBound()) {
            Object tempValue = getMessageVar.get();

            if (tempValue != null) {
                getMessageVarIFN = (IFn) tempValue;
            }
        }
        if (getMessageVarIFN != null) {
            String value = (String) getMessageVarIFN.invoke(this);

            return value;
        }
        return super.getMessage();
    }

    @Override
    public Throwable getCause() {
        IFn getCauseFn = null;

        if (TandemException.getCauseVar.isBound()) {
            Object tempValue = TandemException.getCauseVar.get();

            if (tempValue != null) {
                getCauseFn = (IFn) tempValue;
            }
        }
        if (getCauseFn != null) {
            Throwable value = (Throwable) getCauseFn.invoke(this);

            return value;
        }
        return super.getCause();
    }

    /**
     * The function may return any Number, and intValue keeps the low 32 bits: a result of
     * 4294967297 (2^32 + 1) gives a hash of 1.
     */
    @Override
    public int hashCode() {
        IFn hashCodeFn = null;

        if (TandemException.hashCodeVar.isBound()) {
            Object tempValue = TandemException.hashCodeVar.get();

            if (tempValue != null) {
                hashCodeFn = (IFn) tempValue;
            }
        }
        if (hashCodeFn != null) {
            Number value = (Number) hashCodeFn.invoke(this);

            return value.intValue();
        }
        return super.hashCode();
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site and the cast is erased, so checked exceptions escape unchanged. The RuntimeException
     * return type only lets callers write throw rethrow(e), so the compiler sees that the branch
     * ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * This class does not implement Cloneable, so without -clone Object.clone throws
     * CloneNotSupportedException, which the catch passes on unchecked. Anything the -clone
     * function throws also leaves unwrapped.
     */
    @Override
    public Object clone() {
        try {
            IFn cloneFn = null;

            if (TandemException.cloneVar.isBound()) {
                Object tempValue = TandemException.cloneVar.get();

                if (tempValue != null) {
                    cloneFn = (IFn) tempValue;
                }
            }
            if (cloneFn != null) {
                Object value = cloneFn.invoke(this);

                return value;
            }
            return super.clone();
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The function must return a StackTraceElement array or nil; the cast rejects any other
     * collection with ClassCastException.
     */
    @Override
    public StackTraceElement[] getStackTrace() {
        IFn getStackTraceFn = null;

        if (TandemException.getStackTraceVar.isBound()) {
            Object tempValue = TandemException.getStackTraceVar.get();

            if (tempValue != null) {
                getStackTraceFn = (IFn) tempValue;
            }
        }
        if (getStackTraceFn != null) {
            StackTraceElement[] value = (StackTraceElement[]) getStackTraceFn.invoke(this);

            return value;
        }
        return super.getStackTrace();
    }

    /**
     * Without -getLocalizedMessage, Throwable's version returns getMessage(), so a bound
     * -getMessage still applies.
     */
    @Override
    public String getLocalizedMessage() {
        IFn getLocalizedMessageFn = null;

        if (TandemException.getLocalizedMessageVar.isBound()) {
            Object tempValue = TandemException.getLocalizedMessageVar.get();

            if (tempValue != null) {
                getLocalizedMessageFn = (IFn) tempValue;
            }
        }
        if (getLocalizedMessageFn != null) {
            String value = (String) getLocalizedMessageFn.invoke(this);

            return value;
        }
        return super.getLocalizedMessage();
    }

    /**
     * Throwable's own initCause accepts one cause per instance and rejects the instance as its own
     * cause. A bound -initCause replaces that logic entirely, and its return value is passed back
     * unchanged.
     */
    @Override
    public Throwable initCause(Throwable cause) {
        IFn initCauseFn = null;

        if (TandemException.initCauseVar.isBound()) {
            Object tempValue = TandemException.initCauseVar.get();

            if (tempValue != null) {
                initCauseFn = (IFn) tempValue;
            }
        }
        if (initCauseFn != null) {
            Throwable value = (Throwable) initCauseFn.invoke(this, cause);

            return value;
        }
        return super.initCause(cause);
    }

    /**
     * Uses the same two-step lookup as the no-argument overload, but both functions receive the
     * stream as their second argument.
     */
    @Override
    public void printStackTrace(PrintStream stream) {
        IFn printStackTracePrintStreamFn = null;

        {
            if (TandemException.printStackTracePrintStreamVar.isBound()) {
                Object tempValue = TandemException.printStackTracePrintStreamVar.get();

                if (tempValue != null) {
                    printStackTracePrintStreamFn = (IFn) tempValue;
                }
            }
        }
        if (printStackTracePrintStreamFn != null) {
            printStackTracePrintStreamFn.invoke(this, stream);
        }
        else {
            printStackTracePrintStreamFn = null;

            {
                if (TandemException.printStackTraceVar.isBound()) {
                    Object tempValue = TandemException.printStackTraceVar.get();

                    if (tempValue != null) {
                        printStackTracePrintStreamFn = (IFn) tempValue;
                    }
                }
            }
            if (printStackTracePrintStreamFn != null) {
                printStackTracePrintStreamFn.invoke(this, stream);
            }
            else {
                super.printStackTrace(stream);
            }
        }
    }

    /**
     * Runs from the Throwable constructor for every instance, before state is set. The function
     * must return a Throwable or nil.
     */
    @Override
    public Throwable fillInStackTrace() {
        IFn fillInStackTraceFn = null;

        if (TandemException.fillInStackTraceVar.isBound()) {
            Object tempValue = TandemException.fillInStackTraceVar.get();

            if (tempValue != null) {
                fillInStackTraceFn = (IFn) tempValue;
            }
        }
        if (fillInStackTraceFn != null) {
            Throwable value = (Throwable) fillInStackTraceFn.invoke(this);

            return value;
        }
        return super.fillInStackTrace();
    }

    /**
     * Throwable's version rejects a null array or null elements with NullPointerException; a bound
     * -setStackTrace receives the array without those checks.
     */
    @Override
    public void setStackTrace(StackTraceElement[] stackTrace) {
        IFn setStackTraceFn = null;

        if (TandemException.setStackTraceVar.isBound()) {
            Object tempValue = TandemException.setStackTraceVar.get();

            if (tempValue != null) {
                setStackTraceFn = (IFn) tempValue;
            }
        }
        if (setStackTraceFn != null) {
            setStackTraceFn.invoke(this, stackTrace);
        }
        else {
            super.setStackTrace(stackTrace);
        }
    }

    /**
     * The function's result is cast to Boolean and unboxed, so it must return true or false.
     * Without it, equality is Object identity. Java requires equal objects to share a hash code,
     * so -equals and -hashCode change together or not at all.
     */
    @Override
    public boolean equals(Object other) {
        IFn equalsFn = null;

        if (TandemException.equalsVar.isBound()) {
            Object tempValue = TandemException.equalsVar.get();

            if (tempValue != null) {
                equalsFn = (IFn) tempValue;
            }
        }
        if (equalsFn != null) {
            boolean value = ((Boolean) equalsFn.invoke(this, other)).booleanValue();

            return value;
        }
        return super.equals(other);
    }

    @Override
    public void printStackTrace(PrintWriter writer) {
        IFn printStackTracePrintWriterIFn = null;

        {
            if (TandemException.printStackTracePrintWriterVar.isBound()) {
                Object tempValue = TandemException.printStackTracePrintWriterVar.get();

                if (tempValue != null) {
                    printStackTracePrintWriterIFn = (IFn) tempValue;
                }
            }
        }
        if (printStackTracePrintWriterIFn != null) {
            printStackTracePrintWriterIFn.invoke(this, writer);
        }
        else {
            printStackTracePrintWriterIFn = null;

            {
                if (TandemException.printStackTraceVar.isBound()) {
                    Object tempValue = TandemException.printStackTraceVar.get();

                    if (tempValue != null) {
                        printStackTracePrintWriterIFn = (IFn) tempValue;
                    }
                }
            }
            if (printStackTracePrintWriterIFn != null) {
                printStackTracePrintWriterIFn.invoke(this, writer);
            }
            else {
                super.printStackTrace(writer);
            }
        }
    }

    /**
     * The result is cast to Long, so the function must return a Clojure integer or nil. There is
     * no inherited fallback.
     */
    public Long status() {
        IFn statusIFN = null;

        if (statusVar.isBound()) {
            Object tempValue = statusVar.get();

            if (tempValue != null) {
                statusIFN = (IFn) tempValue;
            }
        }
        if (statusIFN != null) {
            Long value = (Long) statusIFN.invoke(this);

            return value;
        }
        throw new UnsupportedOperationException("status (tandem.exception/-status not defined?)");
    }

    /**
     * Returns whatever -duplicate yields for this instance, without any type check.
     */
    public Object duplicate() {
        IFn duplicateIFn = null;

        if (duplicateVar.isBound()) {
            Object tempValue = duplicateVar.get();

            if (tempValue != null) {
                duplicateIFn = (IFn) tempValue;
            }
        }
        if (duplicateIFn != null) {
            Object value = duplicateIFn.invoke(this);

            return value;
        }
        throw new UnsupportedOperationException("duplicate (tandem.exception/-duplicate not defined?)");
    }

    /**
     * Forwards the command-line strings as separate arguments through applyTo; an empty array
     * becomes a call with no arguments.
     */
    public static void main(String[] args) {
        IFn mainFn = null;

        if (mainVar.isBound()) {
            Object tempValue = mainVar.get();

            if (tempValue != null) {
                mainFn = (IFn) tempValue;
            }
        }
        if (mainFn != null) {
            mainFn.applyTo(RT.seq(args));
        }
        else {
            throw new UnsupportedOperationException("tandem.exception/-main not defined");
        }
    }
}
