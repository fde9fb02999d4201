package igel.batrak.ext;

import igel.batrak.C4;
import igel.batrak.InterruptibleTask;
import igel.batrak.TaskEnvironment;

/**
 * Задача с четырьмя аргументами.
 *
 * @param <Input1> тип первого аргумента.
 * @param <Input2> тип второго аргумента.
 * @param <Input3> тип третьего аргумента.
 * @param <Input4> тип четвёртого аргумента.
 * @param <Output> результат.
 */
public abstract class Task4<Input1, Input2, Input3, Input4, Output> implements InterruptibleTask<C4<Input1, Input2, Input3, Input4>, Output> {
	/**
	 * Вызов метода с возвращаемым значением.
	 *
	 * @param in1 первый аргумент.
	 * @param in2 второй аргумент.
	 * @param in3 третий аргумент.
	 * @param in4 четвёртый аргумент.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @return результат.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract Output run4(Input1 in1, Input2 in2, Input3 in3, Input4 in4, TaskEnvironment<C4<Input1, Input2, Input3, Input4>, Output> env) throws Throwable;

	/**
	 * Interruption stays a no-op unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	/**
	 * Final, so subclasses implement run4 only; the tuple is unpacked here, and a null tuple
	 * throws NullPointerException before run4 is reached.
	 */
	@Override
	public final Output run(C4<Input1, Input2, Input3, Input4> in, TaskEnvironment<C4<Input1, Input2, Input3, Input4>, Output> env) throws Throwable {
		return run4(in.getV1(), in.getV2(), in.getV3(), in.getV4(), env);
	}
}
