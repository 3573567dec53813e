package tandem;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/**
 * The root of tandem.exception/-init. Both arities return [[message] state], where state is the map
 * {:status status, :duplicate duplicate}; the two-argument arity stores a nil duplicate.
 */
public final class exception$_init extends AFunction {

	public static final Keyword statusKeyword = RT.keyword(null, "status");
	public static final Keyword duplicateKeyword = RT.keyword(null, "duplicate");

	public Object invoke(Object status, Object message, Object duplicate) {
		return RT.vector(new Object[] {RT.vector(new Object[] {message}),
			RT.mapUniqueKeys(new Object[] {statusKeyword, status, duplicateKeyword, duplicate})});
	}

	public Object invoke(Object status, Object message) {
		return invoke(status, message, null);
	}
}
