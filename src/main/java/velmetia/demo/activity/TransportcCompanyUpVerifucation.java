package velmetia.demo.activity;

/**
 * A verified owner applies to become a verified shipper company.
 */
public class TransportcCompanyUpVerifucation extends TransportcCompanyVerifucation {

    @Override
    protected String[] form() {
        String[] form = super.form();
        form[1] = "升级企业认证";
        return form;
    }
}
