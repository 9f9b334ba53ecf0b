package velmetia.demo.bean;

/**
 * A point of a vehicle's track; the route screen keeps no list of them yet.
 */
public class RouteBean {
}
