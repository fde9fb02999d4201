package igel.batrak.ext;

import igel.batrak.C2;
import igel.batrak.InterruptibleTask;
import igel.batrak.TaskEnvironment;

/**
 * Задача с двумя аргументами.
 *
 * @param <Input1> тип первого аргумента.
 * @param <Input2> тип второго аргумента.
 * @param <Output> результат.
 */
public abstract class Task2<Input1, Input2, Output> implements InterruptibleTask<C2<Input1, Input2>, Output> {
	/**
	 * Вызов метода с возвращаемым значением.
	 *
	 * @param in1 первый аргумент.
	 * @param in2 второй аргумент.
	 * @param env переменные окружения. Также позволяют взаимодействовать с клиентом.
	 * @return результат.
	 * @throws Throwable возможные ошибки.
	 */
	public abstract Output run2(Input1 in1, Input2 in2, TaskEnvironment<C2<Input1, Input2>, Output> env) throws Throwable;

	/**
	 * Interruption stays a no-op unless a subclass overrides it.
	 */
	@Override
	public void interrupt() {
	}

	/**
	 * Final, so subclasses implement run2 only; the pair is unpacked here, and a null pair throws
	 * NullPointerException.
	 */
	@Override
	public final Output run(C2<Input1, Input2> in, TaskEnvironment<C2<Input1, Input2>, Output> env) throws Throwable {
		return run2(in.getV1(), in.getV2(), env);
	}
}
