package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps {@link ViewCallbacks} Handlers to the {@link FormField}s of a signature process
 *
 */
public class FieldHandlerManager {
	
	public static final Logger LOGGER = LoggerFactory.getLogger("FieldHandlerManager");
	
	/**
	 * The map is static and keyed by field name, so fields that share a name also share one
	 * handler until the map is cleared.
	 */
	public static Map<String,ViewCallbacks> handlers = new HashMap<String,ViewCallbacks>();
	
	/**
	 * get the actual handler object for a given field (one instance is stored for each field)
	 * @param field the field of interest
	 * @return the handler instance associated with this field, or null if none could be created
	 */
	public static ViewCallbacks getHandler(FormField field) {
		String fieldName = field.getName();
		ViewCallbacks handler = handlers.get(fieldName);
		if (handler != null) {
			return handler;
		}
		// A class resolved for the specific field takes precedence. The field's type is used only
		// when that lookup gives null.
		Class handlerClass = HandlerClassResolver.getHandlerClass(field);
		if (handlerClass == null) {
			handlerClass = HandlerClassResolver.getHandlerClassForType(field.getType());
		}
		if(handlerClass != null) {
			try {
				// Class.newInstance needs an accessible no-arg constructor. On failure the error
				// is logged, null is returned and nothing is cached, so the next call tries again.
				handler = (ViewCallbacks) handlerClass.newInstance();
                LOGGER.debug("Register handler for field {}, Handler: {}",  fieldName, handler.getClass().getName());
				putHandler(fieldName, handler);
	        	return handler;
			} catch (Exception e) {
                LOGGER.error("Error creating handler instance", e);
			}
		}
		return null;
	}
	
	/**
	 * Always creates a new instance and replaces any handler already registered under the field's
	 * name. Any failure falls back to the default class.
	 */
	public static AnywhereSignatureFieldHandler createSignatureHandler(FormField field) {
		AnywhereSignatureFieldHandler handler;
		try {
			Class handlerClass = HandlerClassResolver.getAnywhereHandlerClass();
			LOGGER.debug("Use AnywhereSignatureFieldHandler class: {}", handlerClass);
			handler = (AnywhereSignatureFieldHandler) handlerClass.newInstance();
		} catch (Exception e) {
            LOGGER.error("Error creating anywhere signature handler instance. Using default", e);
        	handler = new AnywhereSignatureFieldHandler();
		}
		putHandler(field.getName(), handler);
		return handler;
	}
	
	/**
	 * get all handlers that have been registered
	 * @return the registered handlers by field name
	 */
	public static Map<String, ViewCallbacks> getHandlers() {
		return handlers;
	}
	
	public static void putHandler(String name, ViewCallbacks handler) {
		handlers.put(name, handler);
	}
	
	public static void clearHandlers() {
		// The map is replaced rather than emptied, so a map obtained earlier from getHandlers
		// keeps its old entries.
		handlers = new HashMap<String,ViewCallbacks>();		
	}	

}
