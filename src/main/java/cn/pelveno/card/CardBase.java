package cn.pelveno.card;

/**
 * 读卡异常的基类；value 为错误描述，getMessage 返回它，所以 toString 以该描述结尾。
 */
public abstract class CardBase extends RuntimeException {

	protected String value;

	@Override
	public String getMessage() {
		return value;
	}
}
