package tandem;

import clojure.lang.AFunction;

/**
 * The root of tandem.exception/-duplicate: the :duplicate that -init put in the exception's state,
 * or nil when none was given.
 */
public final class exception$_duplicate extends AFunction {

	public Object invoke(Object self) {
		return exception$_init.duplicateKeyword.invoke(((TandemException)self).state);
	}
}
