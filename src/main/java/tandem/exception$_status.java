package tandem;

import clojure.lang.AFunction;

/**
 * The root of tandem.exception/-status: the :status that -init put in the exception's state.
 */
public final class exception$_status extends AFunction {

	public Object invoke(Object self) {
		return exception$_init.statusKeyword.invoke(((TandemException)self).state);
	}
}
