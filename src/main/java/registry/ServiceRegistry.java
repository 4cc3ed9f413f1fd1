/*
 * Holds two service objects in a fixed array so they can be fetched by position.
 */
package registry;

public class ServiceRegistry {
    public static final Object[] services = new Object[] {
            PrimaryService.instance,
            SecondaryService.instance
    };

    public static Object getService(int index) {
        return services[index];
    }
}
