package unnamed;

@Deprecated
public interface InstanceFactory {
    Instance newInstance(Callback once);
}
