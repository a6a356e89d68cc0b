/*
 * Reads passenger seat positions from objects whose types are known only at runtime, through
 * method handles cached per class. position asks the aircraft's public getPassengerPosition when
 * it has one and otherwise indexes the seat rows. read then pulls public float x(), y() and z()
 * from the resulting descriptor. A missing method makes the lookup fall back or return null rather
 * than fail, and each caught error except VirtualMachineError and ThreadDeath becomes null or -1.
 */
package com.obvarex.f15c.entity;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;

public final class FighterSeatCoordinates
{
    private FighterSeatCoordinates() { }

    public static Position read(Object descriptor)
    {
        if(descriptor == null) return null;
        var coordinates = COORDINATES.get(descriptor.getClass());
        // The three handles are found together or not at all, so checking x also covers y and z.
        if(coordinates.x() == null) return null;
        try
        {
            // invokeExact needs the exact (Object)float type, which the cached handles were given
            // with asType.
            float x = (float) coordinates.x()
                    .invokeExact(descriptor);
            float y = (float) coordinates.y()
                    .invokeExact(descriptor);
            float z = (float) coordinates.z()
                    .invokeExact(descriptor);
            // A NaN or infinite coordinate yields null instead of a Position.
            return Float.isFinite(x) && Float.isFinite(y)
                    && Float.isFinite(z)
                            ? new Position(x, y, z) : null;
        }
        catch(Throwable error)
        {
            rethrowFatal(error);
            return null;
        }
    }

    public static Position fromRows(List<?> rows, int row, int seat)
    {
        if(rows == null || row < 0 || row >= rows.size() || seat < 0)
            return null;
        // Each row must itself be a list; a row of two seats returns null for seat 2.
        return rows.get(row) instanceof List<?> passengers
                && seat < passengers.size()
                        ? read(passengers.get(seat)) : null;
    }

    /**
     * Reads the passenger's seat from the aircraft when it offers a seat
     * lookup, otherwise from the seat rows.
     */
    public static Position position(Object aircraft, Object passenger,
            List<?> rows, int fallbackRow, int fallbackSeat)
    {
        if(aircraft == null || passenger == null)
            return null;
        var seats = SEATS.get(aircraft.getClass());
        // Once the aircraft has getPassengerPosition, the rows are never consulted, even when that
        // method's result reads as null.
        if(seats.position() == null)
            return fromRows(rows, fallbackRow, fallbackSeat);
        try
        {
            // The (Object) cast gives invokeExact the return type that POSITION_GETTER declares.
            return read((Object) seats.position()
                    .invokeExact(aircraft, passenger));
        }
        catch(Throwable error)
        {
            rethrowFatal(error);
            return null;
        }
    }

    /** Returns the aircraft's seat index for the passenger, or the fallback. */
    public static int seatIndex(Object aircraft, Object passenger,
            int fallbackSeat)
    {
        // Null arguments and failed calls give -1, while an aircraft without getSeatIndex gets
        // fallbackSeat unchanged.
        if(aircraft == null || passenger == null)
            return -1;
        var seats = SEATS.get(aircraft.getClass());
        if(seats.index() == null)
            return fallbackSeat;
        try
        {
            return (int) seats.index()
                    .invokeExact(aircraft, passenger);
        }
        catch(Throwable error)
        {
            rethrowFatal(error);
            return -1;
        }
    }

    /**
     * Position is the only type handed to callers; the private records hold the cached handles.
     */
    public record Position(float x, float y, float z) { }
    private record CoordinateAccess(MethodHandle x, MethodHandle y,
            MethodHandle z) { }
    private record SeatAccess(MethodHandle position, MethodHandle index) { }

    /**
     * These shared sentinels use all-null handles to mark a class as lacking coordinate or seat
     * methods.
     */
    private static final CoordinateAccess NO_COORDINATES =
            new CoordinateAccess(null, null, null);
    private static final SeatAccess LEGACY_SEATS = new SeatAccess(null, null);
    private static final MethodType FLOAT_GETTER = MethodType
            .methodType(float.class, Object.class);
    private static final MethodType POSITION_GETTER = MethodType
            .methodType(Object.class, Object.class, Object.class);
    private static final MethodType INDEX_GETTER = MethodType
            .methodType(int.class, Object.class, Object.class);

    // Caches public x/y/z getters per descriptor class; classes without them
    // get no coordinate access.
    private static final ClassValue<CoordinateAccess> COORDINATES =
            new ClassValue<>()
            {
                @Override
                protected CoordinateAccess computeValue(Class<?> type)
                {
                    try
                    {
                        var lookup = MethodHandles.publicLookup();
                        var getter = MethodType.methodType(float.class);
                        return new CoordinateAccess(
                                lookup.findVirtual(type, "x", getter)
                                        .asType(FLOAT_GETTER),
                                lookup.findVirtual(type, "y", getter)
                                        .asType(FLOAT_GETTER),
                                lookup.findVirtual(type, "z", getter)
                                        .asType(FLOAT_GETTER));
                    }
                    catch(ReflectiveOperationException | RuntimeException
                            | LinkageError unsupported)
                    {
                        return NO_COORDINATES;
                    }
                }
            };

    private static final ClassValue<SeatAccess> SEATS = new ClassValue<>()
    {
        @Override
        protected SeatAccess computeValue(Class<?> type)
        {
            try
            {
                Method position = null;
                Method index = null;
                // getMethods lists public methods, inherited ones included; when several
                // one-argument methods match a name, the last one seen wins.
                for(var method : type.getMethods())
                {
                    if(method.getParameterCount() != 1)
                        continue;
                    if(method.getName().equals("getPassengerPosition")
                            && !method.getReturnType().isPrimitive())
                        position = method;
                    if(method.getName().equals("getSeatIndex")
                            && method.getReturnType() == int.class)
                        index = method;
                }
                var lookup = MethodHandles.publicLookup();
                return new SeatAccess(position == null ? null
                        : lookup.unreflect(position).asType(POSITION_GETTER),
                        index == null ? null
                                : lookup.unreflect(index)
                                        .asType(INDEX_GETTER));
            }
            catch(IllegalAccessException | RuntimeException
                    | LinkageError unsupported)
            {
                // A failure while unreflecting drops both handles, so the class falls back to the
                // rows and to fallbackSeat.
                return LEGACY_SEATS;
            }
        }
    };

    /**
     * Lets fatal VM and thread-stop errors propagate; the callers turn every other error into null
     * or -1.
     */
    private static void rethrowFatal(Throwable error)
    {
        if(error instanceof VirtualMachineError fatal) throw fatal;
        if(error instanceof ThreadDeath stop) throw stop;
    }
}
