package unnamed;

/**
 * Base of the small data models.
 */
public class BaseModel {
}
