/*
 * JUnit tests for TandemException that check its status, message and duplicate, and how its
 * methods go through the tandem.exception vars. When such a var has a function root, the method
 * calls that function; when the root is nil, the method behaves like a plain Throwable. The
 * withRoot helper swaps var roots for the length of one body and restores them afterwards.
 * Recorder functions append to the per-instance calls list, so tests can assert on the order of
 * calls. JUnit builds a fresh instance for each test by default, so calls starts empty in every
 * test.
 */
package tandem;

import clojure.java.api.Clojure;
import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TandemExceptionTest {
    private final List<List<Object>> calls = new ArrayList<>();

    @BeforeAll
    static void loadTandemException() throws Exception {
        // Forces TandemException to load and initialize before any test runs.
        Class.forName("tandem.TandemException");
    }

    /**
     * Sets the root of each named tandem.exception var for the body, then puts back the root it
     * had, or unbinds it again.
     */
    private static void withRoot(Object root, Executable body, String... names) throws Throwable {
        Var[] vars = new Var[names.length];
        Object[] roots = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            vars[i] = RT.var("tandem.exception", names[i]);
            // The var itself is a sentinel for "had no root", which keeps it distinct from a real
            // root of nil.
            roots[i] = vars[i].hasRoot() ? vars[i].getRawRoot() : vars[i];
            // Binding null gives a root of nil, which these tests use to force the Throwable
            // fallback.
            vars[i].bindRoot(root);
        }
        try {
            body.execute();
        }
        finally {
            // The restore runs in finally, so a failed assertion cannot leave an override in place
            // for later tests.
            for (int i = 0; i < names.length; i++) {
                if (roots[i] == vars[i]) {
                    vars[i].unbindRoot();
                }
                else {
                    vars[i].bindRoot(roots[i]);
                }
            }
        }
    }

    /** A fn of one or two arguments that records its tag and the arguments after this. */
    private IFn recorder(String tag) {
        return new AFn() {
            // Used by printStackTrace overloads that pass only the exception.
            public Object invoke(Object self) {
                calls.add(List.of(tag));
                return null;
            }

            // Used by overloads that also pass the PrintStream or PrintWriter.
            public Object invoke(Object self, Object arg) {
                calls.add(List.of(tag, arg));
                return null;
            }
        };
    }

    @Test
    void notFoundIsThrownAndCaughtAsRuntimeException() {
        try {
            // Catching it as RuntimeException only compiles and matches because TandemException is
            // unchecked.
            throw new TandemException(404L, "Portfolio 17 not found");
        }
        catch (RuntimeException e) {
            TandemException caught = (TandemException) e;
            assertEquals("Portfolio 17 not found", caught.getMessage());
            assertEquals(404L, caught.status());
            assertNull(caught.duplicate());
            // Matches Throwable's format of class name, colon and message.
            assertEquals("tandem.TandemException: Portfolio 17 not found", caught.toString());
        }
    }

    @Test
    void duplicateIsReturnedAsGiven() {
        Object map = RT.map(Keyword.intern("id"), 17L);
        TandemException e = new TandemException(409L, "Portfolio exists", map);
        assertSame(map, e.duplicate());
        assertEquals(409L, e.status());
        // new String gives an object distinct from any interned literal, so assertSame proves the
        // value comes back unchanged rather than equal.
        String text = new String("portfolio 17");
        assertSame(text, new TandemException(409L, "Portfolio exists", text).duplicate());
    }

    @Test
    void namespaceLoadsFromClojure() {
        // Requiring the namespace must leave -init, -status and -duplicate with roots plus doc and
        // arglists metadata.
        Clojure.var("clojure.core", "require").invoke(Clojure.read("tandem.exception"));
        for (String name : new String[] {"-init", "-status", "-duplicate"}) {
            Var v = RT.var("tandem.exception", name);
            assertTrue(v.hasRoot(), name);
            assertNotNull(RT.get(v.meta(), Keyword.intern("doc")), name);
            assertNotNull(RT.get(v.meta(), Keyword.intern("arglists")), name);
        }
        Object init = Clojure.var("tandem.exception", "-init").invoke(404L, "x");
        // -init returns [[message] state], so element 0 is the one-element vector of the message.
        assertEquals(RT.vector("x"), RT.nth(init, 0));
        TandemException e = new TandemException(409L, "x", "dup");
        assertEquals(409L, Clojure.var("tandem.exception", "-status").invoke(e));
        assertEquals("dup", Clojure.var("tandem.exception", "-duplicate").invoke(e));
        // Confirms that loading referred clojure.core, so an unqualified map resolves to the core
        // var.
        assertSame(Clojure.var("clojure.core", "map"),
                Clojure.var("clojure.core", "ns-resolve").invoke(Clojure.read("tandem.exception"), Clojure.read("map")));
    }

    @Test
    void boundVarOverridesMethodUntilSetToNil() throws Throwable {
        // The exception exists before the override is bound, which shows the var is consulted at
        // call time, not at construction.
        TandemException e = new TandemException(500L, "original");
        withRoot(new AFn() {
            public Object invoke(Object self) {
                return "overridden " + ((TandemException) self).status();
            }
        }, () -> {
            assertEquals("overridden 500", e.getMessage());
            // toString picks up the overridden message.
            assertEquals("tandem.TandemException: overridden 500", e.toString());
            // The nested nil root falls back to the real message, and the inner restore puts the
            // override back.
            withRoot(null, () -> assertEquals("original", e.getMessage()), "-getMessage");
        }, "-getMessage");
    }

    @Test
    void nilVarsFallBackToThrowable() throws Throwable {
        withRoot(null, () -> {
            TandemException e = new TandemException(500L, "m");
            StringWriter out = new StringWriter();
            e.printStackTrace(new PrintWriter(out, true));
            assertTrue(out.toString().startsWith("tandem.TandemException: m"), out.toString());
            // The stack was captured when the exception was built inside this test method, so its
            // name appears in the trace.
            assertTrue(out.toString().contains("nilVarsFallBackToThrowable"));

            IllegalStateException cause = new IllegalStateException("cause");
            assertSame(e, e.initCause(cause));
            assertSame(cause, e.getCause());
            // A second initCause fails, following Throwable's rule that the cause can be set only
            // once.
            assertThrows(IllegalStateException.class, () -> e.initCause(cause));

            StackTraceElement[] trace = {new StackTraceElement("a.B", "c", "B.java", 1)};
            e.setStackTrace(trace);
            assertArrayEquals(trace, e.getStackTrace());

            assertEquals(e, e);
            // Equality falls back to identity, so two exceptions with the same status and message
            // differ.
            assertNotEquals(e, new TandemException(500L, "m"));
            assertEquals(System.identityHashCode(e), e.hashCode());
            // The nil root falls back to Object.clone, which is expected to throw here.
            assertThrows(CloneNotSupportedException.class, () -> assertNotNull(e.clone()));
        }, "-printStackTrace", "-printStackTrace-PrintWriter", "-getCause", "-initCause",
                "-getStackTrace", "-setStackTrace", "-fillInStackTrace", "-equals", "-hashCode",
                "-clone", "-getMessage", "-getLocalizedMessage", "-toString");
    }

    @Test
    void printStackTraceLooksUpSpecificThenGeneralThenThrowable() throws Throwable {
        TandemException e = new TandemException(500L, "m");
        PrintStream stream = new PrintStream(new ByteArrayOutputStream());
        PrintWriter writer = new PrintWriter(new StringWriter());
        // Binds the general -printStackTrace root, then binds each overload-specific var around a
        // single call.
        withRoot(recorder("general"), () -> {
            withRoot(recorder("void"), e::printStackTrace, "-printStackTrace-void");
            withRoot(recorder("stream"), () -> e.printStackTrace(stream), "-printStackTrace-PrintStream");
            withRoot(recorder("writer"), () -> e.printStackTrace(writer), "-printStackTrace-PrintWriter");
            // After the inner withRoot calls, the specific vars no longer hold these recorders, so
            // these calls reach the general one.
            e.printStackTrace();
            e.printStackTrace(stream);
            e.printStackTrace(writer);
        }, "-printStackTrace");
        // The expected list holds three specific calls, then three general calls, with the stream
        // and writer passed through the two-argument arity.
        assertEquals(List.of(List.of("void"), List.of("stream", stream), List.of("writer", writer),
                List.of("general"), List.of("general", stream), List.of("general", writer)), calls);

        // With both vars nil, output goes to the given stream exactly as Throwable prints it.
        withRoot(null, () -> {
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(printed, true));
            assertTrue(printed.toString().startsWith("tandem.TandemException: m"));
        }, "-printStackTrace", "-printStackTrace-PrintStream");
    }

    @Test
    void constructorsThrowWhenInitUnbound() throws Throwable {
        Var init = RT.var("tandem.exception", "-init");
        Object root = init.getRawRoot();
        // The root is unbound directly because withRoot can only bind; it is restored in finally.
        init.unbindRoot();
        try {
            for (Executable build : new Executable[] {
                    () -> new TandemException(404L, "x"), () -> new TandemException(404L, "x", "dup")}) {
                assertEquals("tandem.exception/-init not defined",
                        assertThrows(UnsupportedOperationException.class, build).getMessage());
            }
        }
        finally {
            init.bindRoot(root);
        }
    }

    @Test
    void mainRunsBoundMainWithEachArgument() throws Throwable {
        // With -main unbound, main throws before anything is recorded.
        assertEquals("tandem.exception/-main not defined",
                assertThrows(UnsupportedOperationException.class,
                        () -> TandemException.main(new String[] {"a"})).getMessage());
        // The bound function takes two arguments, so the array {"a", "b"} arrives as separate
        // arguments rather than one array.
        withRoot(new AFn() {
            public Object invoke(Object first, Object second) {
                calls.add(List.of(first, second));
                return null;
            }
        }, () -> TandemException.main(new String[] {"a", "b"}), "-main");
        assertEquals(List.of(List.of("a", "b")), calls);
    }
}
