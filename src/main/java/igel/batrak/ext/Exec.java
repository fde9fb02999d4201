package igel.batrak.ext;

import igel.batrak.InterruptibleTask;
import igel.batrak.TaskEnvironment;

/**
 * Вызов в дополнение к {@link Getter}.
 */
public abstract class Exec implements InterruptibleTask<Void, Void> {
	/**
	 * Вызов метода без входных и возвращаемого значений.
	 *
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract void run(TaskEnvironment<Void, Void> env) throws Throwable;

	/**
	 * Interruption does nothing here unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	@Override
	public Void run(Void in, TaskEnvironment<Void, Void> env) throws Throwable {
		// The Void input can only be null and is dropped; the result is always null.
		run(env);
		return null;
	}
}
