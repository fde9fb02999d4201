package igel.batrak.ext;

import igel.batrak.C3;
import igel.batrak.TaskEnvironment;

/**
 * Вызов с тремя аргументами.
 *
 * @param <Input1> тип первого аргумента.
 * @param <Input2> тип второго аргумента.
 * @param <Input3> тип третьего аргумента.
 */
public abstract class Call3<Input1, Input2, Input3> extends Call<C3<Input1, Input2, Input3>> {
	/**
	 * Вызов метода без возвращаемого значения.
	 *
	 * @param in1 первый аргумент.
	 * @param in2 второй аргумент.
	 * @param in3 третий аргумент.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract void call3(Input1 in1, Input2 in2, Input3 in3, TaskEnvironment<C3<Input1, Input2, Input3>, Void> env) throws Throwable;

	/**
	 * Interruption stays a no-op unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	@Override
	public void call(C3<Input1, Input2, Input3> in, TaskEnvironment<C3<Input1, Input2, Input3>, Void> env) throws Throwable {
		// Unpacks the C3 tuple into three arguments; a null tuple throws NullPointerException
		// before call3 runs.
		call3(in.getV1(), in.getV2(), in.getV3(), env);
	}
}
