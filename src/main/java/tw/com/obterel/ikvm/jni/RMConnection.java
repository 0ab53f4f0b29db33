package tw.com.obterel.ikvm.jni;

import tw.com.obterel.bean.ConnInfo;
import tw.com.obterel.bean.UserInfo;

/**
 * Connection checks done by the native KVM library (libiKVM): whether the KVM service answers at
 * the address of a ConnInfo, and whether it accepts the account of a UserInfo. init hands the
 * library the two bean classes whose fields it reads.
 */
public class RMConnection {

	/**
	 * The library reads fields of these classes by name, so renaming fields of ConnInfo or
	 * UserInfo affects it.
	 */
	public static native void init(Class<?> connInfoClass, Class<?> userInfoClass);

	/**
	 * Returns false on failure, as checkValidUser does; KVMMain exits on either.
	 */
	public static native boolean keepActive(ConnInfo connInfo);

	public static native boolean checkValidUser(UserInfo userInfo);
}
