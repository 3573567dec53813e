/*
 * Initializes the tandem.exception namespace when this class is first loaded. The static block
 * fills the static fields with vars, symbols, keywords and metadata maps, then pushes namespace
 * and class-loader bindings, runs load, and pops the bindings in a finally block. load switches to
 * the namespace, runs the loading function, and gives -init, -status and -duplicate their metadata
 * and function roots. TandemException reaches those same vars through its own interned references.
 */
package tandem;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

import java.util.Arrays;

public class exception__init {

	public static Var nsVar;
	public static Var inNsVar;
	public static AFn nsSymbol;
	public static Var withLoadingContextVar;
	public static Var fnVar;
	public static Var defnVar;
	public static Var initVar;
	public static Keyword fileKeyword;
	public static Keyword lineKeyword;
	public static Object initLine;
	public static Keyword arglistsKeyword;
	public static Object initArglists;
	public static Keyword docKeyword;
	public static AFn initMeta;
	public static Var statusVar;
	public static Object statusLine;
	public static Object statusArglists;
	public static AFn statusMeta;
	public static Var duplicateVar;
	public static Object duplicateLine;
	public static Object duplicateArglists;
	public static AFn duplicateMeta;

	/**
	 * Requires __init0 to have run, since every field used here is null until then. in-ns sets
	 * *ns*, which needs the thread binding pushed before load is called.
	 */
	public static void load() {
		((IFn)inNsVar.getRawRoot()).invoke(nsSymbol);
		new exception$loading__4505__auto__().invoke();
		initVar.setMeta(((IPersistentMap)initMeta));
		// Binding the root makes the var bound and non-null, which TandemException checks before
		// delegating. Until then, TandemException's constructors throw
		// UnsupportedOperationException.
		initVar.bindRoot(new exception$_init());
		statusVar.setMeta(((IPersistentMap)statusMeta));
		statusVar.bindRoot(new exception$_status());
		duplicateVar.setMeta(((IPersistentMap)duplicateMeta));
		duplicateVar.bindRoot(new exception$_duplicate());
	}

	public static void __init0() {
		nsVar = RT.var("clojure.core", "ns");
		inNsVar = RT.var("clojure.core", "in-ns");
		nsSymbol = ((AFn)Symbol.intern(null, "tandem.exception").withMeta(RT.map(new Object[] {RT
			.keyword(null, "doc"), "Our exception handling class.  Adds support for an HTTP status error\n  response to the basic Exception classes."})));
		withLoadingContextVar = RT.var("clojure.core", "with-loading-context");
		fnVar = RT.var("clojure.core", "fn");
		defnVar = RT.var("clojure.core", "defn");
		// RT.var finds or interns the var by namespace and name, so this is the same var object
		// that TandemException interns privately.
		initVar = RT.var("tandem.exception", "-init");
		fileKeyword = RT.keyword(null, "file");
		lineKeyword = RT.keyword(null, "line");
		initLine = Integer.valueOf(14);
		arglistsKeyword = RT.keyword(null, "arglists");
		// Two arglists that match TandemException's constructors, one with a duplicate and one
		// without.
		initArglists = PersistentList.create(Arrays.asList(new Object[] {RT
			.vector(new Object[] {Symbol.intern(null, "status"), Symbol.intern(null, "message"), Symbol.intern(null, "duplicate")}),
			RT.vector(new Object[] {Symbol.intern(null, "status"), Symbol.intern(null, "message")})}));
		docKeyword = RT.keyword(null, "doc");
		// Metadata for -init, built from a fresh copy of the same two arglists together with a
		// docstring and source position; load attaches it before binding the root.
		initMeta = ((AFn)RT.map(new Object[] {RT.keyword(null, "arglists"),
			PersistentList.create(Arrays.asList(new Object[] {RT.vector(new Object[] {Symbol.intern(null, "status"),
				Symbol.intern(null, "message"), Symbol.intern(null, "duplicate")}), RT.vector(new Object[] {Symbol.intern(null, "status"),
				Symbol.intern(null, "message")})})), RT.keyword(null, "doc"),
			"Pass in the status keyword (see above) and the error message.  You may\n  optionally include a duplicate.",
			RT.keyword(null, "line"), initLine, RT.keyword(null, "file"), "tandem/exception.clj"}));
		statusVar = RT.var("tandem.exception", "-status");
		statusLine = Integer.valueOf(22);
		statusArglists = PersistentList.create(Arrays.asList(new Object[] {RT.vector(new Object[] {Symbol.intern(null, "this")})}));
		statusMeta = ((AFn)RT.map(new Object[] {RT.keyword(null, "arglists"),
			PersistentList.create(Arrays.asList(new Object[] {RT.vector(new Object[] {Symbol.intern(null, "this")})})), RT.keyword(null, "doc"),
			"Return the HTTP response code for this exception.  Indicates the kind of\n  exception, such as a portfolio not being found.", RT.keyword(null, "line"),
			statusLine, RT.keyword(null, "file"), "tandem/exception.clj"}));
		duplicateVar = RT.var("tandem.exception", "-duplicate");
		duplicateLine = Integer.valueOf(28);
		duplicateArglists = PersistentList.create(Arrays.asList(new Object[] {RT.vector(new Object[] {Symbol.intern(null, "this")})}));
		duplicateMeta = ((AFn)RT.map(new Object[] {RT.keyword(null, "arglists"),
			PersistentList.create(Arrays.asList(new Object[] {RT.vector(new Object[] {Symbol.intern(null, "this")})})), RT.keyword(null, "doc"),
			"Return the duplicate, if there is one.", RT.keyword(null, "line"),
			duplicateLine, RT.keyword(null, "file"), "tandem/exception.clj"}));
	}

	/**
	 * Lets the static initializer pass on checked exceptions without declaring or wrapping them.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw ((T)thrown);
	}

	static {
		// Any failure while building fields or loading propagates out of class initialization. The
		// JVM wraps non-Error throwables in ExceptionInInitializerError, and the class then stays
		// unusable.
		try {
			__init0();
			// Pushes thread bindings for the current namespace and the class loader, using the
			// loader that loaded this class.
			clojure.lang.Compiler.pushNSandLoader(Class.forName("tandem.exception__init").getClassLoader());
			try {
				load();
			}
			finally {
				// Pops the bindings pushed above even when load throws, restoring the loading
				// thread's previous bindings.
				Var.popThreadBindings();
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
}
