package igel.batrak.ext;

import igel.batrak.C2;
import igel.batrak.TaskEnvironment;

/**
 * Вызов с двумя аргументами.
 *
 * @param <Input1> тип первого аргумента.
 * @param <Input2> тип второго аргумента.
 */
public abstract class Call2<Input1, Input2> extends Call<C2<Input1, Input2>> {
	/**
	 * Вызов метода без возвращаемого значения.
	 *
	 * @param in1 первый аргумент.
	 * @param in2 второй аргумент.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract void call2(Input1 in1, Input2 in2, TaskEnvironment<C2<Input1, Input2>, Void> env) throws Throwable;

	/**
	 * Interruption stays a no-op unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	@Override
	public void call(C2<Input1, Input2> in, TaskEnvironment<C2<Input1, Input2>, Void> env) throws Throwable {
		// Unpacks the C2 pair into two arguments; a null pair throws NullPointerException before
		// call2 runs.
		call2(in.getV1(), in.getV2(), env);
	}
}
