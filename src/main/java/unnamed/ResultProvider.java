/*
 * Abstract base whose subclasses supply a Kotlin Result through getResult.
 */
package unnamed;

import kotlin.Result;

public abstract class ResultProvider {
    public abstract Result getResult();
}
