package igel.batrak.ext;

import igel.batrak.C3;
import igel.batrak.InterruptibleTask;
import igel.batrak.TaskEnvironment;

/**
 * Задача с тремя аргументами.
 *
 * @param <Input1> тип первого аргумента.
 * @param <Input2> тип второго аргумента.
 * @param <Input3> тип третьего аргумента.
 * @param <Output> результат.
 */
public abstract class Task3<Input1, Input2, Input3, Output> implements InterruptibleTask<C3<Input1, Input2, Input3>, Output> {
	/**
	 * Вызов метода с возвращаемым значением.
	 *
	 * @param in1 первый аргумент.
	 * @param in2 второй аргумент.
	 * @param in3 третий аргумент.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @return результат.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract Output run3(Input1 in1, Input2 in2, Input3 in3, TaskEnvironment<C3<Input1, Input2, Input3>, Output> env) throws Throwable;

	/**
	 * Interruption stays a no-op unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	/**
	 * Final, so subclasses implement run3 only; the tuple is unpacked here, and a null tuple
	 * throws NullPointerException before run3.
	 */
	@Override
	public final Output run(C3<Input1, Input2, Input3> in, TaskEnvironment<C3<Input1, Input2, Input3>, Output> env) throws Throwable {
		return run3(in.getV1(), in.getV2(), in.getV3(), env);
	}
}
