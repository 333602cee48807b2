/*
 * Loads a fixed list of module classes once, by name, so their static initializers run, and
 * records the first failure in initError. After a failure no more modules load, initialize throws
 * on every later call, and getStatus returns the recorded message instead of "READY".
 */
package app.core;

public final class ModuleLoader
{
    /**
     * Loaded in this order; a failure stops the rest.
     */
    public static final String[] MODULE_CLASSES = new String[]{
            FirstStartupModule.class.getName(),
            Ciphers.class.getName(),
            AesCiphers.class.getName(),
            FourthStartupModule.class.getName(),
            FifthStartupModule.class.getName(),
            DsaSupport.class.getName(),
            Algorithms.class.getName(),
            EighthStartupModule.class.getName(),
            NinthStartupModule.class.getName(),
            EcTestVectors.class.getName(),
    };

    public static void loadModule(String className)
    {
        try
        {
            // Class.forName with one argument initializes the class, which runs its static
            // initializers.
            Class.forName(className);
        }
        catch (ExceptionInInitializerError initializerError)
        {
            if (initializerError.getCause() != null)
            {
                // The cause is kept when present so the status reports the initializer's own
                // message; the original error is still rethrown.
                initError = initializerError.getCause();
            }
            else
            {
                initError = initializerError;
            }
            throw initializerError;
        }
        catch (ClassNotFoundException e)
        {
            initError = e;
            throw new IllegalStateException("Unable to initialize module: " + e.getMessage(), e);
        }
    }

    public static void throwModuleError(String message)
    {
        recordAndThrow(new CryptoException3(message));
    }

    public static String[] getModuleClassNames()
    {
        return MODULE_CLASSES;
    }


    public static final class ModuleInitializer
    {
        public ModuleInitializer() throws Exception
        {
            for (String moduleName: getModuleClassNames())
            {
                // Skips remaining modules once any error is recorded, including one set through
                // throwModuleError.
                if (!hasError())
                {
                    loadModule(moduleName);
                }
            }
        }
    }

    public static boolean hasError()
    {
        return initError != null;
    }

    public static volatile Throwable initError;    
    public static volatile ModuleInitializer initializer;

    public static String getStatus()
    {
        try
        {
            // A CryptoException3 is ignored here because initError already holds the failure; an
            // ExceptionInInitializerError is an Error and passes through.
            initialize();
        }
        catch (CryptoException3 e)
        {

        }
        if (initError != null)
        {
            return initError.getMessage();
        }
        else
        {
            return "READY";
        }
    }


    public static boolean initialize()
    {
        synchronized ("READY")
        {
            if (initializer == null && initError == null)
            {
                try
                {
                    initializer = new ModuleInitializer();
                }
                catch (Exception e)
                {
                    initError = e;
                    // initError ends up as this wrapping exception, whose message starts with
                    // "Module startup failed: ".
                    recordAndThrow(new CryptoException3("Module startup failed: " + e.getMessage(), e));
                }
            }
            else if (initError != null)
            {
                throw new CryptoException3("Module in error status: " + initError.getMessage(), initError);
            }
        }
        return true;
    }

    public static void recordAndThrow(CryptoException3 e)
    {
        initError = e;
        throw e;
    }
}
