package igel.batrak.ext;

import igel.batrak.InterruptibleTask;
import igel.batrak.TaskEnvironment;

/**
 * Вызов.
 *
 * @param <Input> значение для передачи в задачу.
 */
public abstract class Call<Input> implements InterruptibleTask<Input, Void> {
	/**
	 * Вызов метода без возвращаемого значения.
	 *
	 * @param in  значение для передачи в задачу.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract void call(Input in, TaskEnvironment<Input, Void> env) throws Throwable;

	/**
	 * Interruption does nothing here unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	@Override
	public Void run(Input in, TaskEnvironment<Input, Void> env) throws Throwable {
		// Runs call and returns null, since Output is Void and has no other value.
		call(in, env);
		return null;
	}
}
