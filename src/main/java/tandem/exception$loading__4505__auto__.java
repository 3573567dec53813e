package tandem;

import clojure.lang.AFunction;
import clojure.lang.AFn;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

/**
 * The loading body of tandem.exception, invoked by exception__init.load right after in-ns. It
 * refers clojure.core into the namespace with Compiler.LOADER bound to this class's loader.
 */
public final class exception$loading__4505__auto__ extends AFunction {

	public static final Var referVar = RT.var("clojure.core", "refer");
	public static final AFn coreSymbol = Symbol.intern(null, "clojure.core");

	public Object invoke() {
		Var.pushThreadBindings(RT.mapUniqueKeys(new Object[] {Compiler.LOADER,
			getClass().getClassLoader()}));
		try {
			return ((IFn)referVar.getRawRoot()).invoke(coreSymbol);
		}
		finally {
			Var.popThreadBindings();
		}
	}
}
