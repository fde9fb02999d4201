package igel.batrak.ext;

import igel.batrak.C4;
import igel.batrak.TaskEnvironment;

/**
 * Вызов с четырьмя аргументами.
 *
 * @param <Input1> тип первого аргумента.
 * @param <Input2> тип второго аргумента.
 * @param <Input3> тип третьего аргумента.
 * @param <Input4> тип четвёртого аргумента.
 */
public abstract class Call4<Input1, Input2, Input3, Input4> extends Call<C4<Input1, Input2, Input3, Input4>> {
	/**
	 * Вызов метода без возвращаемого значения.
	 *
	 * @param in1 первый аргумент.
	 * @param in2 второй аргумент.
	 * @param in3 третий аргумент.
	 * @param in4 четвёртый аргумент.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract void call4(Input1 in1, Input2 in2, Input3 in3, Input4 in4, TaskEnvironment<C4<Input1, Input2, Input3, Input4>, Void> env) throws Throwable;

	/**
	 * Interruption stays a no-op unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	@Override
	public void call(C4<Input1, Input2, Input3, Input4> in, TaskEnvironment<C4<Input1, Input2, Input3, Input4>, Void> env) throws Throwable {
		// Unpacks the C4 tuple into four arguments; a null tuple throws NullPointerException
		// before call4 runs, and no argument is checked here.
		call4(in.getV1(), in.getV2(), in.getV3(), in.getV4(), env);
	}
}
