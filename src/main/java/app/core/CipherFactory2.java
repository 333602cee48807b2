/*
 * Builds cipher writer factories from subclass-supplied engines. Construction initialises
 * ModuleLoader and refuses to proceed in approved mode. Each factory method rechecks that mode,
 * because it is read again at call time. createCipherStream builds one engine with forEncryption
 * false, while createCipher wraps an engine built with forEncryption true in an EngineInstance.
 * Every writer produced by one factory shares that factory's single engine object.
 */
package app.core;

import java.io.OutputStream;

public abstract class CipherFactory2<T extends app.core.Resource>
{
	public CipherFactory2()
	{
		app.core.ModuleLoader.initialize();

		if (app.core.Flags.isApprovedMode())
			throw new app.core.FontLoadException("Attempt to create unapproved factory in approved mode");
	}

	public final app.core.WriterFactory<T> createCipherStream(app.core.ByteSource3 params, T key)
	{
		if (app.core.Flags.isApprovedMode())
			throw new app.core.FontLoadException("Attempt to create unapproved algorithm in approved mode", key.getAlgorithm());

		// The engine is created once, here, and captured by the anonymous factory. It is not
		// created again for each writer.
		final app.core.BlockCipherBuffer engine = this.createEngine(false, params, key, null);

		return new app.core.WriterFactory<T>()
		{
			@Override
			public final int getOutputSize(int len)
			{
				return engine.getOutputSize(len);
			}

			@Override
			public final app.core.ParagraphSpacing createWriter(OutputStream s)
			{
				// When the wrapped cipher is a ByteStreamEngine, the writer uses it directly and
				// bypasses the block buffer.
				if (engine.getUnderlyingCipher() instanceof app.core.ByteStreamEngine)
					return new app.core.CipherStream(s, (app.core.ByteStreamEngine)engine.getUnderlyingCipher());
				else
					return new app.core.CipherStream(s, engine);
			}
		};
	}

	public final class EngineInstance implements app.core.StreamWriterFactory<T>
	{
		public final app.core.ByteSource3 parameters;

		public final T key;

		public final app.core.BlockCipherBuffer engine;

		public EngineInstance(app.core.ByteSource3 parameters, T key, java.security.SecureRandom random)
		{
			this.parameters = parameters;
			this.key = key;
			// Uses the enclosing factory's createEngine, so subclasses decide how keys and
			// parameters become an engine.
			this.engine = CipherFactory2.this.createEngine(true, parameters, key, random);
		}

		@Override
		public final int getOutputSize(int len)
		{
			return this.engine.getOutputSize(len);
		}

		@Override
		public final app.core.ParagraphSpacing createWriter(OutputStream s)
		{
			if (this.engine.getUnderlyingCipher() instanceof app.core.ByteStreamEngine)
				return new app.core.CipherStream(s, (app.core.ByteStreamEngine)this.engine.getUnderlyingCipher());
			else
				return new app.core.CipherStream(s, this.engine);
		}
	}

	public final app.core.StreamWriterFactory<T> createCipher(app.core.ByteSource3 params, T key)
	{
		if (app.core.Flags.isApprovedMode())
			throw new app.core.FontLoadException("Attempt to create unapproved algorithm in approved mode", key.getAlgorithm());

		// No random source is supplied, so createEngine receives null for random.
		return new EngineInstance(params, key, null);
	}

	public abstract app.core.BlockCipherBuffer createEngine(boolean forEncryption, app.core.ByteSource3 parameters, T key, java.security.SecureRandom random);
}
