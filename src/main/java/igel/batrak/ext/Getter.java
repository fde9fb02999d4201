package igel.batrak.ext;

import igel.batrak.InterruptibleTask;
import igel.batrak.TaskEnvironment;

/**
 * Геттер значения в дополнение к {@link Call}.
 *
 * @param <Output> результат.
 */
public abstract class Getter<Output> implements InterruptibleTask<Void, Output> {
	/**
	 * Получение результата без входного значения.
	 *
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract Output get(TaskEnvironment<Void, Output> env) throws Throwable;

	/**
	 * Interruption does nothing here unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	@Override
	public Output run(Void in, TaskEnvironment<Void, Output> env) throws Throwable {
		// The Void input can only be null and is ignored; whatever get returns, including null, is
		// the result.
		return get(env);
	}
}
