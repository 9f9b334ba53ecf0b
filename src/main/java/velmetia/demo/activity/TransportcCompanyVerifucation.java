package velmetia.demo.activity;

/**
 * Applies for shipper company verification: company name, credit code and phone.
 */
public class TransportcCompanyVerifucation extends OwnerVerificationActivity {

    @Override
    protected String[] form() {
        return new String[]{"shipper", "企业认证", "企业名称", "统一社会信用代码", "联系电话"};
    }
}
