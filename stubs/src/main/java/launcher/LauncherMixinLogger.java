// Launcher (stand-in for Fabric Loader's Knot): Mixin's logger: warnings and errors to standard error, the rest dropped.
package launcher;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Keeps standard output for what the player sees. */
public final class LauncherMixinLogger extends LoggerAdapterAbstract {
    public LauncherMixinLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Launcher";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching {}: {}", t.getClass().getName(), t.getMessage(), t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (shown(level)) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            print(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (shown(level)) {
            print(level, message, t);
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing {}: {}", t.getClass().getName(), t.getMessage(), t);
        return t;
    }

    private static boolean shown(Level level) {
        return level == Level.FATAL || level == Level.ERROR || level == Level.WARN;
    }

    private void print(Level level, String message, Throwable t) {
        System.err.println("[" + getId() + "/" + level + "] " + message);
        if (t != null) {
            t.printStackTrace(System.err);
        }
    }
}
