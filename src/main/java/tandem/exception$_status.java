package tandem;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/**
 * The root of tandem.exception/-status: the :status that -init put in the exception's state.
 */
public final class exception$_status extends AFunction {

	public static final Keyword statusKeyword = ((Keyword)RT.keyword(null, "status"));

	public Object invoke(Object self) {
		return statusKeyword.invoke(((TandemException)self).state);
	}
}
