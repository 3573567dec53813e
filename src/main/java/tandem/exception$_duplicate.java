package tandem;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;

/**
 * The root of tandem.exception/-duplicate: the :duplicate that -init put in the exception's state,
 * or nil when none was given.
 */
public final class exception$_duplicate extends AFunction {

	public static final Keyword duplicateKeyword = ((Keyword)RT.keyword(null, "duplicate"));

	public Object invoke(Object self) {
		return duplicateKeyword.invoke(((TandemException)self).state);
	}
}
